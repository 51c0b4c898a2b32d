package com.cytevo.readingtrainer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Toast;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

import java.util.ArrayList;
import java.util.Calendar;

public class InfoView extends HekuActivity implements AdapterView.OnItemClickListener {
    public static boolean tweetIsInFront = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, not only on creation, so coming back from a screen opened by this
        // menu also counts as a view.
        SchnellerlesenApp.getAppTracker().sendScreenView("InfoView");
    }

    /**
     * The annotation covers setOverScrollMode, an API 9 call; the runtime SDK check in the list
     * setup keeps that call from running on older devices.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so Dsp is initialised with this activity before any of the
        // Dsp calls that follow in this method.
        Dsp.tryInit(this);
        super.onCreate(savedInstanceState);

        // Create layout. ///////////////////////////
        RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(null, this,
                L10N.loc("startscreen_info"), null);
        setContentView(activityLayout);

        // Image part.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480f), Dsp.sc(450f));
        ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480f),
                Dsp.sc(450f));
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A negative bottom margin lets the image reach below the parent's bottom edge, so its
        // lower part is cut off.
        para.bottomMargin = Dsp.sc(-54f);
        activityLayout.addView(bgimg, para);

        // List part.
        final ArrayList<String> clickPossibilities = new ArrayList<String>();
        clickPossibilities.add(L10N.loc("Info_news"));
        clickPossibilities.add(L10N.loc("Info_faq"));
        clickPossibilities.add(L10N.loc("Info_hekuabout"));
        clickPossibilities.add(L10N.loc("Info_backwinkelabout"));
        clickPossibilities.add(L10N.loc("Info_feedback"));
        clickPossibilities.add(L10N.loc("Info_recommendations"));
        clickPossibilities.add(L10N.loc("Info_datenschutz_header"));
        clickPossibilities.add(L10N.loc("Info_impressum"));

        ListView lv = new ListView(this);
        lv.setAdapter(new InfoViewAdapter(this, clickPossibilities));
        lv.setTextFilterEnabled(true);
        lv.setDivider(new ColorDrawable(SLMBColors.K_BACKGROUND));
        lv.setDividerHeight(Dsp.sc(2f));
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        lv.setVerticalScrollBarEnabled(false);
        lv.setOnItemClickListener(this);
        // A fixed id is required so the version text can be placed with RelativeLayout.BELOW
        // relative to this list; without an id that rule has nothing to reference.
        lv.setId(111);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Dsp.sc(80f);
        params.leftMargin = Dsp.sc(32f);
        params.rightMargin = Dsp.sc(32f);
        activityLayout.addView(lv, params);

        // Bottom text part
        RelativeLayout.LayoutParams botparams = new RelativeLayout.LayoutParams(Dsp.sc(480f), Dsp.sc(50f));
        botparams.addRule(RelativeLayout.BELOW, lv.getId());
        botparams.topMargin = Dsp.sc(4f);
        TextView versionTextView = new TextView(this);
        versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(17));
        int year = 2013;
        Calendar now = Calendar.getInstance();
        year = Math.max(year, now.get(Calendar.YEAR));
        String versionInfoString = L10N.loc("SLMB_appname") + " Version " + Constants.VERSION + "\n" + "\u00A9 " + year
                + " Example Software Co.";
        versionTextView.setText(versionInfoString);
        versionTextView.setTextColor(SLMBColors.D_MEDIUM_GREY);
        versionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        activityLayout.addView(versionTextView, botparams);
    }

    /**
     * Adapter over the localized labels: the item id is the position itself, and each getView call
     * builds a new RelativeLayout row with a right-side arrow image and the label text.
     */
    private class InfoViewAdapter extends BaseAdapter {
        private ArrayList<String> clickPossibilities;
        private Context context;

        public InfoViewAdapter(Context context, ArrayList<String> clickPossibilities) {
            this.clickPossibilities = clickPossibilities;
            this.context = context;
        }

        @Override
        public int getCount() {
            return clickPossibilities.size();
        }

        @Override
        public Object getItem(int position) {
            return clickPossibilities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout result = new RelativeLayout(context);
            result.setMinimumHeight(Dsp.sc(64f));
            result.setMinimumWidth(Dsp.sc(416f));

            TextView text = new TextView(context);
            result.setBackgroundResource(R.drawable.info_listview);
            result.setPadding(0, 2, 0, 2);
            text.setText(clickPossibilities.get(position));
            // The right padding of 32 keeps the label from running under the arrow, which takes 15
            // plus a right margin of 16, i.e. 31.
            text.setPadding(Dsp.sc(12f), Dsp.sc(12f), Dsp.sc(32f), 0);

            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
            text.setTextColor(Color.WHITE);
            ImageView arrow = ImageProvider.getInstance().getBmpImageView("info_screen/arrow-right", Dsp.sc(15f),
                    Dsp.sc(25f));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dsp.sc(15f), Dsp.sc(25f));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = Dsp.sc(16f);
            // Centers the arrow vertically in a row of minimum height: 19.5 + 25/2 = 32, which is
            // half of 64.
            params.topMargin = Dsp.sc(19.5f);
            arrow.setLayoutParams(params);
            result.addView(arrow);
            result.addView(text);
            return result;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each entry logs its own event code, offset by 1300, so a tap on the FAQ entry at
        // position 1 logs 1301.
        AppUsageStore.logEvent(position + 1300);
        boolean feedback = false;

        Intent intent = new Intent();
        switch (position) {
            case 0: {
                String newsURL = L10N.loc("Info_news_link");
                // WebStuffView receives the target under "pathOrUrl" and the header under "title";
                // cases 0, 1, 5 and 7 all use these two keys.
                intent.setClass(this, WebStuffView.class);
                intent.putExtra("pathOrUrl", newsURL);
                intent.putExtra("title", L10N.loc("Info_news"));
            }
                break;
            case 1: {
                String faqUrl = L10N.loc("Info_faq_link");
                intent.setClass(this, WebStuffView.class);
                intent.putExtra("pathOrUrl", faqUrl);
                intent.putExtra("title", L10N.loc("Info_faq"));
            }
                break;
            case 2: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(L10N.loc("Info_hekulink")));
            }
                break;
            case 3:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(L10N.loc("Info_backwinkellink")));
                break;
            case 4: {
                String subject = L10N.loc("SLMB_appname") + " " + L10N.loc("Info_feedback");
                subject += " Android (Version " + Constants.VERSION + ")";

                // The whole Intent is replaced here, so nothing set earlier on the previous object
                // carries over. The subject is URI-encoded so its spaces and parentheses survive
                // inside the mailto query.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + L10N.loc("Info_mail") + "?subject="
                        + Uri.encode(subject)));
                feedback = true;
            }
                break;
            case 5: {
                String recommendationsPath = L10N.loc("Info_recommendations_link");
                intent.setClass(this, WebStuffView.class);
                intent.putExtra("pathOrUrl", recommendationsPath);
                intent.putExtra("title", L10N.loc("Info_recommendations"));
            }
                break;
            case 6: {
                intent.setClass(this, PrivacyView.class);
            }
                break;
            case 7: {
                String imprintPath = "file:///android_asset/info/" + L10N.getCurrentLanguageCode() + ".htm";
                intent.setClass(this, WebStuffView.class);
                intent.putExtra("pathOrUrl", imprintPath);
                intent.putExtra("title", L10N.loc("Info_impressum"));
            }
                break;
            // Positions outside the eight entries fall back to the same external link as position
            // 2.
            default: {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(L10N.loc("Info_hekulink")));
            }
                break;
        }

        if (feedback) {
            // startActivity throws ActivityNotFoundException when no app handles mailto. Catching
            // it shows a short localized toast instead of ending the activity with an exception.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, L10N.loc("Info_catch_no_mail"), Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(intent);
        }
    }
}
