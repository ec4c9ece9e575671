/*
 * Shows a help screen with three text views holding HTML markup: once the layout is set and
 * scaled, each text is passed through AppUtils.fixHtml and rendered with Html.fromHtml. The middle
 * text is loaded from a string resource rather than the layout, and for English one sentence is
 * removed first. The htmlText field is scratch, reused for each view.
 */
package ru.drarolix.tenses_mini;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HELP_dop_tenses extends Activity {
	
	 AppUtils utils = new AppUtils();
	 String htmlText;
	
	
	 /**
	  * Takes a View so it can serve as a click handler; it only closes this screen.
	  */
	 public void BackFromDop_PerfCont( View view ){
		   finish();
	 }
	 
    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        AppUtils.init(getApplicationContext());

        setContentView( R.layout.help_dop_tenses );
        ViewGroup rl = findViewById(R.id.RL_1);
        AppUtils.adjustLayout(this, rl, 0.f);

        
        TextView tvZagolovok1_DopCon = findViewById( R.id.tvZag1_dop_pf);
        htmlText = tvZagolovok1_DopCon.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvZagolovok1_DopCon.setText(Html.fromHtml(htmlText));
        
        
		htmlText = this.getString(R.string.stPoyasnen1);
		
		// An empty language falls back to defaultLanguage; the replace only matches if the
		// resource holds that exact sentence.
		if ((MainActivity.language.equals("") && MainActivity.defaultLanguage.equals("en")) || (MainActivity.language.equals("en"))){
			// remove piece of text we don't need.
			htmlText = htmlText.replace("Specially in English language. In easy English language :)<br /><br />", "");
		}
		
		
		// to fix HTML tags
		htmlText = AppUtils.fixHtml(htmlText);
		TextView tv_DopCon = findViewById( R.id.tvPoyasnen1);
		tv_DopCon.setText(Html.fromHtml(htmlText));
        
    	    	
        TextView tvPoyasnen2_DopCon = findViewById( R.id.tvPoyasnen2);
        htmlText = tvPoyasnen2_DopCon.getText().toString();
        htmlText = AppUtils.fixHtml(htmlText);//# to fix HTML tags
        tvPoyasnen2_DopCon.setText(Html.fromHtml(htmlText));
        
    }
}
