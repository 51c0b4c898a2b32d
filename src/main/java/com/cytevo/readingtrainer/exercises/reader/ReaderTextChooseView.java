/*
 * Shows the titles of all texts for one level as a list and opens the exercise overlay for the
 * chosen text. onCreate reads the level, the selected index and the caption from the launching
 * intent's extras, so that intent must carry extras. It then builds the screen with a background
 * logo and fills a title array from the provider's text table at that level. Tapping a row logs an
 * event and starts ExerciseOverlayView with the same level and the row's position.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.exercises.ExerciseOverlayView;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.contentproviders.SLMBText;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;

import java.util.HashMap;

public class ReaderTextChooseView extends HekuActivity implements AdapterView.OnItemClickListener {
	public static final String TEXT_INDEX = "text_index";
	public static final String MODULE_CAPTION = "caption";
	public static final String LEVEL = "level";
	int level;
	int selectedIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Bundle.getInt returns 0 for a missing key, so a missing level selects the first row of
		// the text table; any value must be a valid first index into texts.
		level = this.getIntent().getExtras().getInt(LEVEL);
		// The adapter receives selectedIndex - 1, so a stored index of 3 highlights position 2,
		// the third row; a missing extra gives 0 and hence -1.
		selectedIndex = this.getIntent().getExtras().getInt(TEXT_INDEX);
		String caption = this.getIntent().getExtras().getString(MODULE_CAPTION);
		
		RelativeLayout layout = (RelativeLayout) Dsp.getActivityLayout(null, this, caption, null);		
		SLMBText[][] texts = PowerReaderTextProvider.getInstance().getPowerReaderTexts();

		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480), Dsp.sc(450));
		ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480), Dsp.sc(450));
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The negative margin pushes the logo 54 scaled pixels below the layout's bottom edge, so
		// its lower part is cut off.
		para.bottomMargin = Dsp.sc(-54);
		layout.addView(bgimg, para);
		
		String[] elements =  new String[texts[level].length];
		// arrows stays all false here and is handed to the adapter unchanged.
		boolean[] arrows = new boolean[texts[level].length];
		HashMap<String,String> textMap =  new HashMap<String, String>();
		
		for (int i = 0; i < texts[level].length; i++){
			textMap.put(i + "", texts[level][i].getTitle());
			
			elements[i] = texts[level][i].getTitle();
		}
		
		setContentView(layout);
		ListView lv = new ListView(this);
		lv.setAdapter(new ReaderLevelChooseView.TextChooseAdapter(this, elements, arrows, selectedIndex - 1));
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(this);
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.start_bg)));
		lv.setDividerHeight(Dsp.sc(2));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Dsp.sc(32);
		params.rightMargin = Dsp.sc(32);
		params.topMargin = Dsp.sc(80);
		params.bottomMargin = Dsp.sc(32);

		layout.addView(lv, params);		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The event number is offset by the row, e.g. tapping position 2 logs 402.
		AppUsageStore.logEvent(400 + position);
		Intent exerciseOverlayReturnIntent = new Intent(this, ExerciseOverlayView.class);
		exerciseOverlayReturnIntent.putExtra(LEVEL, level);
		// The position sent back is 0-based, unlike the selectedIndex received, which the adapter
		// shifts by one.
		exerciseOverlayReturnIntent.putExtra(TEXT_INDEX, position);
		// With CLEAR_TOP, an ExerciseOverlayView already in the task gets this intent, and every
		// activity above it, this one included, is finished.
		exerciseOverlayReturnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(exerciseOverlayReturnIntent);
	}

}
