/*
 * Shows the word-order help text. onCreate keeps the application context for the repackaged-copy
 * check, sizes every TextView under RL_1 for the screen class, and renders the text as HTML.
 * BackFromPoryadok closes the screen.
 */
package ru.drarolix.tenses_mini;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Help screen on English word order, opened from the puzzle menu.
 */
public class From_PUZZLE_Help_poryadok_slov extends Activity {

	public void BackFromPoryadok( View view ){
		finish();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		AppUtils.init(getApplicationContext());

		setContentView( R.layout.from_puzzle_help_poryadok_slov );
		ViewGroup rl = findViewById(R.id.RL_1);
		AppUtils.adjustLayout(this, rl, 0.f);

		TextView tvPoryadok = findViewById( R.id.tvPoryadok);
		// The text's line breaks become "<br />" first, because Html.fromHtml would otherwise fold
		// them into spaces.
		tvPoryadok.setText(Html.fromHtml(AppUtils.fixHtml(tvPoryadok.getText().toString())));
	}
}
