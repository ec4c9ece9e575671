/*
 * Shows a help screen of six text views whose layout text holds HTML markup. onCreate sets the
 * layout, scales the RL_1 group with AppUtils.adjustLayout, then for each view in turn reads its
 * text, passes it through AppUtils.fixHtml and renders the result with Html.fromHtml. The htmlText
 * field is only scratch and is overwritten for every view, so its value after onCreate is the last
 * view's text.
 */
package ru.drarolix.tenses_mini;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HELP_pravilo_s_es extends Activity {
	AppUtils utils = new AppUtils();
	 String htmlText;
	
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes this screen.
	 */
	public void Back3( View view )
    {
        finish();
    }
	
	@Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        AppUtils.init(getApplicationContext());

        // The layout must be set before any findViewById below, since until then every lookup
        // returns null.
        setContentView( R.layout.help_pravilo_s_es );

        ViewGroup rl = findViewById(R.id.RL_1);
        AppUtils.adjustLayout(this, rl, 0.f);
        
        TextView tvZagolovok1 = findViewById( R.id.tvZagolovok1);
        htmlText = tvZagolovok1.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvZagolovok1.setText(Html.fromHtml(htmlText));

        
        // The same read, fix and render steps repeat per view with nothing looping over them, so a
        // new view needs its own copy of this block.
        TextView tvOkonch1 = findViewById( R.id.tvOkonch1);
        htmlText = tvOkonch1.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvOkonch1.setText(Html.fromHtml(htmlText));
        
        
        TextView tvZagolovok2 = findViewById( R.id.tvZagolovok2);
        htmlText = tvZagolovok2.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvZagolovok2.setText(Html.fromHtml(htmlText));
        
        TextView tvOkonch2 = findViewById( R.id.tvOkonch2);
        htmlText = tvOkonch2.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvOkonch2.setText(Html.fromHtml(htmlText));
        
        
        TextView tvZagolovok3 = findViewById( R.id.tvZagolovok3);
        htmlText = tvZagolovok3.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvZagolovok3.setText(Html.fromHtml(htmlText));
        
        TextView tvOkonch3 = findViewById( R.id.tvOkonch3);
        htmlText = tvOkonch3.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvOkonch3.setText(Html.fromHtml(htmlText));

	}
}
