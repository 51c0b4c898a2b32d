/*
 * Activity that lists one row per text level, plus an optional clipboard row and an optional
 * bonus-texts row, and starts the next screen for the row that is tapped. onCreate reads moduleId,
 * textindex and caption from the intent extras, builds the labels and row positions, and hands
 * them to TextChooseAdapter, which draws each row and highlights the current one. onItemClick
 * first compares the tapped position with clipboardPosition and bonusTextsPosition, which stay -1
 * when their rows are absent, and only then treats it as a level.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.BonusTextsActivity;
import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.exercises.ExerciseOverlayView;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.contentproviders.SLMBText;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class ReaderLevelChooseView extends HekuActivity implements AdapterView.OnItemClickListener {
	
	public static final int READER_CHOOSE_TEXT_ID=0;
	// ------------------------------------------------------
	int level,textIndex;
	String caption;
	private TextChooseAdapter textChooseAdapter;
	RelativeLayout layout;
	/**
	 * Row positions of the clipboard and bonus-texts entries, -1 when that row is not shown so
	 * that no tap can match them.
	 */
	private int clipboardPosition=-1;
	private int bonusTextsPosition=-1;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		
		Bundle bundle = getIntent().getExtras();
		String modId=bundle.getString("moduleId");
		// textindex is level*1000 + text position. For example, 2005 gives level 2 and text 5 (see
		// textIndex%1000 below). A negative value selects the clipboard row.
		textIndex=Integer.parseInt(bundle.getString("textindex"));
		// Integer division truncates toward zero, so a textindex of -1 gives level 0, and then
		// level-1 matches no row.
		level=textIndex/1000;

		caption=bundle.getString("caption");
		
		layout = (RelativeLayout)Dsp.getActivityLayout(null,this,caption,null);
		
		// One array per level; only the first text of each array is read, for its difficulty
		// label.
		SLMBText[][] texts=PowerReaderTextProvider.getInstance().getPowerReaderTexts();
		

        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480),Dsp.sc(450)); 
        ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480), Dsp.sc(450));
		
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		para.bottomMargin=Dsp.sc(-54);
		layout.addView(bgimg,para);
	
		boolean bonuselem = false;
		// The bonus row appears only when the current language has texts.
		if(L10N.getTotalNumberOfTextsInLanguage() > 0)
			bonuselem = true;
		// Row count is one per level, plus one for the clipboard in the PowerReader module, plus
		// one for bonus texts. For example, 5 levels with both extras give 7 rows, with the
		// clipboard at 5 and the bonus row at 6.
		int len = modId.equals("PowerReader") ? texts.length + 1 : texts.length; 

		len += (bonuselem ? 1 : 0);
		
		// Only level rows get an arrow; the extra rows keep false.
		boolean[] arrows= new boolean[len];
		String [] elements;
		// display texts
		elements=new String [len];
		for (int i=0;i<texts.length;i++) {
			elements[i]=L10N.loc("TextList_Difficulty",new Object[]{texts[i][0].getDifficulty()});
			arrows[i]=true;
		}
		if (modId.equals("PowerReader")) {
			// The clipboard row is the last row unless the bonus row follows it.
			clipboardPosition = elements.length-1 - (bonuselem ? 1 : 0);
			elements[clipboardPosition] = L10N.loc("pre_clipboard");
		}
		if (bonuselem) {
			bonusTextsPosition = elements.length-1;
			elements[bonusTextsPosition] = L10N.loc("bonustexts_extend_texts");
		}
		else
			bonusTextsPosition = -1;
		
		setContentView(layout);
		
		ListView listView = new ListView(this);
		// Highlights the clipboard row when textindex was negative, otherwise row level-1, since
		// rows are 0-based and levels start at 1.
		textChooseAdapter=new TextChooseAdapter(this, elements,arrows,this.textIndex<0?clipboardPosition:level-1);
		listView.setAdapter(textChooseAdapter);            
		listView.setTextFilterEnabled(true); 
		listView.setOnItemClickListener(this);
		
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.start_bg)));
		listView.setDividerHeight(Dsp.sc(2));
	
		para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		para.leftMargin=Dsp.sc(32);
		para.rightMargin=Dsp.sc(32);
		para.topMargin=Dsp.sc(80);
		para.bottomMargin=Dsp.sc(32);
		
		layout.addView(listView,para);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
		
		AppUsageStore.logEvent(300+pos); // select index 300, 301, 302 ,..
		
		if (pos==clipboardPosition || pos==bonusTextsPosition) { // special cases: bonus texts or text from clipboard
			if(pos == bonusTextsPosition){
				Intent bonusTextsIntent = new Intent(this, BonusTextsActivity.class);
				startActivity(bonusTextsIntent);
			}
			else{
				Intent i=new Intent(this, ExerciseOverlayView.class);
				i.putExtra("level",-1);
				i.putExtra("text_index",-1);
				startActivity(i);

				// Only the clipboard path closes this screen; the bonus-texts and level paths
				// leave it in place underneath the new activity.
				finish();
			}
		} else { // normal use 
			Intent chooseTexts=new Intent(this, ReaderTextChooseView.class);
			
			// pos is the 0-based level row.
			chooseTexts.putExtra("level", pos);
			// The text position is passed only for the level that was current on entry; for
			// example, textindex 2005 with row 1 tapped passes text_index 5.
			if (pos==level-1) chooseTexts.putExtra("text_index", textIndex%1000);
			
			chooseTexts.putExtra("caption",this.caption);

			startActivity(chooseTexts);
		}
	}
	
	/**
	 * Adapter over parallel arrays: elements gives each row's label, next says whether the row
	 * gets an arrow, and selectedIndex picks the row drawn with the highlighted background.
	 */
	public static class TextChooseAdapter extends BaseAdapter {
		
		boolean [] next;
		String[] elements;
		private Context context;
		private int selectedIndex;
		
		public TextChooseAdapter(Context context, String[] elements,boolean[] next,int selectedIndex) {
			this.elements=elements; 
			this.context=context;
			this.next=next;
			this.selectedIndex=selectedIndex;
		}
		
		/**
		 * Changes which row is highlighted the next time the rows are drawn.
		 */
		public void setSelectedIndex(int ix){
			selectedIndex = ix;
		}
		
		public int getCount() {
			return elements.length;
		}

		public Object getItem(int pos) {
			return elements[pos];
		}

		public long getItemId(int pos) {
			return pos;
		}
		
		//create a new View for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			
			RelativeLayout ll=new RelativeLayout(context);
			RelativeLayout.LayoutParams para;
			
			ll.setMinimumHeight(Dsp.sc(64));
		
			TextView tv = new TextView(this.context);
			tv.setPadding(Dsp.sc(16),0,0,0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.sc(24));
			tv.setTextColor(Color.WHITE);
			tv.setText(elements[position]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(24));
			tv.setGravity(Gravity.CENTER_VERTICAL);

			if(position==selectedIndex){
				// The pressed state is added before the empty state because StateListDrawable uses
				// the first matching entry and an empty set matches any state; in the reverse
				// order the pressed colour would never show.
				StateListDrawable states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed},
				    new ColorDrawable(context.getResources().getColor(R.color.info_listview_color1)));
				states.addState(new int[] { },
				    new ColorDrawable(SLMBColors.B_GREEN));
				ll.setBackgroundDrawable(states);
			}
			else{
				ll.setBackgroundResource(R.drawable.info_listview);
			}
			
			// The arrow image is pinned to the right edge and centred vertically.
			if (next[position]) {
				ImageView img = ImageProvider.getInstance().getBmpImageView("exercise/pr_right",Dsp.sc(15),Dsp.sc(25));
				para = new RelativeLayout.LayoutParams(Dsp.sc(15),Dsp.sc(25));
				para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				para.addRule(RelativeLayout.CENTER_VERTICAL);
				para.rightMargin=Dsp.sc(16);
				ll.addView(img,para);
			}
			para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			para.addRule(RelativeLayout.CENTER_VERTICAL);
			ll.addView(tv,para);
			return ll;
		}
	}

}
