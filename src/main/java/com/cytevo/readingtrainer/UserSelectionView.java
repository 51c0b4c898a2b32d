/*
 * Lists every stored user in a scrolling list over a background image, with a bottom action bar
 * whose two buttons open the add-user screen and switch delete mode on or off. Tapping the row of
 * another user makes that user current and logs an event. When that user's language differs, a
 * blocking progress dialog shows while LoadAssetsTask runs; onFinishedLoadingAssets then opens
 * Startscreen and closes this screen. The deleteMode flag is shared by the adapter, which applies
 * it to newly built rows, and by toggleDeleteUser, which pushes it to the rows already shown.
 * Deleting a user rebuilds the adapter, so the list is read from UserStore again.
 */
package com.cytevo.readingtrainer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.data.news.NewsProvider;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.HapticFeedbackProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.LoadAssetsTask;
import com.cytevo.readingtrainer.meta.SizeTest;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBStarsView;
import com.cytevo.readingtrainer.meta.gui.SLMBViewButton;

public class UserSelectionView extends HekuActivity implements LoadAssetsTask.AssetLoadingFinishedListener {
	/**
	 * Also used by each row's delete handler, which sets a new adapter on it.
	 */
	ListView lv;
	public static final int rightMargin = 32;
	public static final int leftMargin = 32;
	/**
	 * Language of the user picked last; it stays "en" until the row of another user is tapped.
	 */
	private String newLang = "en";
	/**
	 * Whether non-current rows show their delete button in place of their stars.
	 */
	private boolean deleteMode = false;
	/**
	 * Only created when a language change needs assets loaded; it stays null otherwise.
	 */
	ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);

		RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(null, this, L10N.loc("User_auswahl"), null);
		setContentView(activityLayout);
		
		// Add own GUI components
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480), Dsp.sc(450));
		ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480),
				Dsp.sc(450));
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activityLayout.addView(bgimg, para);

		lv = new ListView(this);
		RelativeLayout.LayoutParams lvPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lvPara.topMargin = Dsp.sc(80);
		lvPara.leftMargin = Dsp.sc(leftMargin);
		lvPara.rightMargin = Dsp.sc(rightMargin);
		lvPara.bottomMargin = Dsp.sc(96);
		activityLayout.addView(lv, lvPara);
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.start_bg)));
		lv.setDividerHeight(Dsp.sc(2));
		lv.setVerticalFadingEdgeEnabled(true);
		lv.setAdapter(new CustomUserSelectViewAdapter(this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Is a user cell clicked?
				if (view.getClass() == UserCell.class) {
					// Only UserCell rows react, because the class check skips any other view.
					// Tapping the current user's row does nothing, since the identifier test below
					// fails.
					UserCell cell = (UserCell) view;
					User user = cell.user;

					// is another user than the current clicked ?
					if (UserStore.getCurrentUser().getIdentifier() != user.getIdentifier()) {
						newLang = user.getCurrentLanguage();
						// Compared before setCurrentUser runs, because afterwards the current user
						// is the one just picked and this check would always be false.
						boolean langHasChanged = !UserStore.getCurrentUser().getCurrentLanguage().equals(newLang);

						// Set user in user store
						int log = (int) user.getIdentifier() + 1050;
						// Event numbers are the identifier plus 1050, capped at 1099. For example,
						// identifier 3 logs 1053, and identifier 60 (1110) logs 1099.
						if (log > 1099)
							log = 1099;

						AppUsageStore.logEvent(log);

						UserStore.setCurrentUser(user);
						HapticFeedbackProvider.reset();

						if (langHasChanged) {
							// Loading screen
							mDialog = new ProgressDialog(UserSelectionView.this);
							// The dialog cannot be cancelled, so the user waits until
							// onFinishedLoadingAssets dismisses it.
							mDialog.setMessage(L10N.loc("Settings_pleaseWait"));
							mDialog.setCancelable(false);
							mDialog.show();

							// Load new assets and at the end onFinishedLoadingAssets is called.
							LoadAssetsTask loadAssetsTask = new LoadAssetsTask();
							LoadAssetsTask.excecuteAssetsLoaderTask(loadAssetsTask, UserSelectionView.this);
						} else {
							// Without a language change no loading is needed, so the hand-over to
							// Startscreen happens at once and mDialog may still be null.
							onFinishedLoadingAssets();
						}
					}
				}
			}
		});

		// add action bar
		RelativeLayout actionBar = new RelativeLayout(this);
		actionBar.setBackgroundColor(SLMBColors.C_DARK_GREY);
		RelativeLayout.LayoutParams actionBarPara = new RelativeLayout.LayoutParams(Dsp.getVisibleWidth(),
				Dsp.sc(64));
		actionBarPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		ImageView bin = ImageProvider.getInstance().getBmpImageView("user/trashbin_user", Dsp.sc(24), Dsp.sc(24));
		RelativeLayout.LayoutParams binPara = new RelativeLayout.LayoutParams(Dsp.sc(24), Dsp.sc(24));
		bin.setPadding(Dsp.sc(40), Dsp.sc(20), Dsp.sc(40), Dsp.sc(20));
		bin.setLayoutParams(binPara);
		SLMBViewButton deleteUserButton = new SLMBViewButton(this, bin);
		deleteUserButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleDeleteUser();
			}
		});
		RelativeLayout.LayoutParams deleteUserButtonParas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, Dsp.sc(64));
		deleteUserButtonParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		actionBar.addView(deleteUserButton, deleteUserButtonParas);

		ImageView addUser = ImageProvider.getInstance().getBmpImageView("user/add_user", Dsp.sc(24), Dsp.sc(24));
		RelativeLayout.LayoutParams addUserParas = new RelativeLayout.LayoutParams(Dsp.sc(24), Dsp.sc(24));
		addUser.setPadding(Dsp.sc(40), Dsp.sc(20), Dsp.sc(40), Dsp.sc(20));

		addUser.setLayoutParams(addUserParas);
		SLMBViewButton addUserButton = new SLMBViewButton(this, addUser);
		addUserButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleAddUser();
			}
		});
		RelativeLayout.LayoutParams addUserButtonParas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, Dsp.sc(64));
		actionBar.addView(addUserButton, addUserButtonParas);
		activityLayout.addView(actionBar, actionBarPara);

		SchnellerlesenApp.getAppTracker().sendScreenView("UserSelectionView");
	}

	@Override
	public String getNewLanguage() {
		// Returns the language taken from the picked user, which the click handler sets before the
		// asset loader starts.
		return newLang;
	}

	@Override
	public void onFinishedLoadingAssets() {
		// Reached either from the loader once assets are ready or straight from the click handler.
		// The finish() below removes this screen, so Back does not return to the old selection.
		Intent startscreen = new Intent(UserSelectionView.this, Startscreen.class);
		Startscreen.showHolger = true;
		NewsProvider.getInstance().languageChanged();
		// The null check covers the path with no language change, where no dialog was shown.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		startActivity(startscreen);
		finish();
	}

	/**
	 * Takes a snapshot of UserStore's list once, at construction. Changes to the store only appear
	 * after a new adapter is set, as the delete handler does.
	 */
	private class CustomUserSelectViewAdapter extends BaseAdapter {
		private Context context;

		private User[] users;

		public CustomUserSelectViewAdapter(Context context) {
			this.context = context;
			users = UserStore.getUserList();
		}

		public int getCount() {
			return users.length;
		}

		public Object getItem(int position) {
			return users[position];
		}

		public long getItemId(int position) {
			// Row positions serve as ids, which hasStableIds reports as stable.
			return position;

		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		// Reuses the given cell only if it already shows the user at this position
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row that shows another user is dropped and a new UserCell is built, so
			// each returned row matches users[position].
			if (convertView != null) {
				UserCell usercell = (UserCell) convertView;
				if (usercell.getUser().getIdentifier() == users[position].getIdentifier())
					return convertView;
			}
			User user = users[position];
			boolean isCurrentUser = UserStore.getCurrentUser().getIdentifier() == user.getIdentifier();
			convertView = new UserCell(context, user, isCurrentUser);
			// A row built while delete mode is on shows its delete button too.
			((UserCell) convertView).setDeleteMode(deleteMode);

			return convertView;
		}
	}

	private void toggleAddUser() {
		AppUsageStore.logEvent(102);

		startActivity(new Intent(this, UserAddView.class));
	}

	private void toggleDeleteUser() {
		AppUsageStore.logEvent(103);

		// User can only be deleted if there is more than one.
		if (UserStore.getUserList().length > 1) {
			// The flag only flips while at least two users exist; with one user only the toast
			// appears and nothing changes.
			deleteMode = !deleteMode;

			// Only rows on screen are children of the list; rows built later get the flag in
			// getView.
			for (int i = 0; i < lv.getChildCount(); i++) {
				((UserCell) lv.getChildAt(i)).setDeleteMode(deleteMode);
			}

		} else {
			Toast.makeText(this, L10N.loc("UserError_activeuser"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One list row shows rank, name, an avatar icon, a language flag and a star rating. Every user
	 * but the current one also gets a hidden delete button; the current user's row turns green
	 * instead.
	 */
	private class UserCell extends RelativeLayout {
		private User user;
		private boolean isCurrentUser;
		private SLMBStarsView stars;
		private Button deleteButton;

		// Fixed heights & sizes, this values are important to know for layout calculation
		private final int userRankTopPadding = 6;
		/**
		 * These values go through Dsp.sc before use. The stars and the delete button share a
		 * column at the right of the row.
		 */
		private final int starsLeftMargin = 297;
		private final int deleteButtonLeftMargin = 295;
		// Distance between start of the screen and end of the user name display text view
		private final int widthExtensionPixelOfUserName = 290;
		// Distance between start of the screen and start of text views
		private final int userNameLeftPadding = 78;

		public UserCell(Context context, User user, boolean isCurrentUser) {
			super(context);

			this.user = user;
			this.isCurrentUser = isCurrentUser;

			setMinimumHeight(Dsp.sc(70));
			setMinimumWidth(Dsp.sc(416));

			setBackgroundResource(R.drawable.info_listview);
			setPadding(0, 2, 0, 2);

			TextView userRank = new TextView(context);

			userRank.setText(this.user.getRank());
			userRank.setPadding(Dsp.sc(userNameLeftPadding), Dsp.sc(userRankTopPadding), 0, 0);
			userRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
			userRank.setIncludeFontPadding(false);
			userRank.setGravity(Gravity.TOP | Gravity.LEFT);
			userRank.setTextColor(SLMBColors.F_YELLOW);
			this.addView(userRank);

			TextView userName = new TextView(context);
			userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
			Paint paint = new Paint();

			// The name may only span from the 78 column to the 290 column, that is Dsp.sc(290)
			// minus Dsp.sc(78).
			int maxWidthForText = Dsp.sc(widthExtensionPixelOfUserName) - Dsp.sc(userNameLeftPadding);
			userName.setText(user.getName());
			userName.setIncludeFontPadding(true);
			userName.setGravity(Gravity.TOP | Gravity.LEFT);
			userName.setTextColor(Color.WHITE);
			// userRank rect
			paint.set(userRank.getPaint());
			// The rank's measured text height, plus its top padding and a small gap, gives where
			// the name text should start.
			Rect rect = new Rect();
			paint.getTextBounds(this.user.getRank(), 0, this.user.getRank().length(), rect);

			// Set some default values for userName text view
			int userNameTopPadding = rect.height() + Dsp.sc(userRankTopPadding) + Dsp.sc(2);

			// Rect Of "A"
			paint.set(userName.getPaint());
			// height_A is kept so the icons and stars can be placed against the bottom of the
			// name's capital letters.
			Rect rect_A = new Rect();
			paint.getTextBounds("A", 0, 1, rect_A);
			int height_A = rect_A.height();

			// Compensate the height of the "A"
			userNameTopPadding = userNameTopPadding - rect_A.height();

			// Use "Ä" to cal the right height for pading
			Rect rect_Ha = new Rect();
			// Swapping the height of "A" for that of "Ä" leaves room for the umlaut dots. For
			// example, with a rank height of 14, Dsp.sc(6) and Dsp.sc(2) at 6 and 2, an "A" of 17
			// and an "Ä" of 21, the padding becomes 14 + 6 + 2 - 17 + 21 = 26.
			paint.getTextBounds("Ä", 0, 1, rect_Ha);
			userNameTopPadding = userNameTopPadding + rect_Ha.height();

			// The right padding is the list width (display width less both list margins) minus the
			// 290 column, so the name's text area ends at that column.
			userName.setPadding(Dsp.sc(userNameLeftPadding), userNameTopPadding, (Dsp.displayMetricsWidth
					- Dsp.sc(leftMargin) - Dsp.sc(rightMargin)) - Dsp.sc(widthExtensionPixelOfUserName), 0);

			// shorten text label if necessary (also if two lines)
			SizeTest.shortenTvText(maxWidthForText, userName);

			this.addView(userName);

			ImageView guy = ImageProvider.getInstance().getBmpImageView("start_screen/guy", Dsp.sc(63 / 2f), Dsp.sc(69 / 2f));
			LayoutParams guyPara = new LayoutParams(Dsp.sc(63 / 2f), Dsp.sc(69 / 2f));
			guyPara.leftMargin = Dsp.sc(18);
			// The icon's bottom edge is put at userNameTopPadding + height_A, level with the
			// bottom of a capital letter in the name.
			guyPara.topMargin = userNameTopPadding + height_A - Dsp.sc(69 / 2f);
			guy.setLayoutParams(guyPara);
			this.addView(guy);

			ImageView flag = ImageProvider.getInstance().getBmpImageView("start_screen/flag-" + this.user.getCurrentLanguage(),
					Dsp.sc(45 / 2f), Dsp.sc(30 / 2f));
			LayoutParams flagPara = new LayoutParams(Dsp.sc(45 / 2f), Dsp.sc(30 / 2f));
			flagPara.leftMargin = Dsp.sc(69 / 2f);
			// The flag's top sits Dsp.sc(54 / 2f) below the icon's top.
			flagPara.topMargin = userNameTopPadding + height_A - Dsp.sc(69 / 2f) + Dsp.sc(54 / 2f);
			flag.setLayoutParams(flagPara);
			this.addView(flag);

			float percent = SLMBStarsView.scoreToPercent(this.user.getLeseleistung());
			stars = new SLMBStarsView(context, Dsp.sc(32 / 2f), Dsp.sc(14 / 2f), percent);
			stars.setVisibility(View.VISIBLE);
			LayoutParams starsPara = new LayoutParams(Dsp.sc(214 / 2f), Dsp.sc(32 / 2f));
			starsPara.leftMargin = Dsp.sc(starsLeftMargin);
			// Like the icon, the stars end at the bottom of the name's capitals.
			starsPara.topMargin = userNameTopPadding + height_A - Dsp.sc(32 / 2f);
			addView(stars, starsPara);

			// Only non-current users get a delete button, so the current user can't be deleted
			// here; deleteButton stays null on the current row.
			if (!this.isCurrentUser) {
				this.deleteButton = new SLMBButton(context, SLMBColors.A_BLUE);
				StateListDrawable states = new StateListDrawable();
				// The pressed state comes first because StateListDrawable picks the first matching
				// entry, and the empty set matches every state.
				states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(SLMBColors.G_RED));
				states.addState(new int[] {}, new ColorDrawable(SLMBColors.A_BLUE));
				deleteButton.setBackgroundDrawable(states);
				LayoutParams buttonPara = new LayoutParams(Dsp.sc(220 / 2f), Dsp.sc(64 / 2f));
				deleteButton.setText(L10N.loc("UserSelect_Delete"));
				// Hidden until setDeleteMode shows it.
				deleteButton.setVisibility(View.GONE);
				deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
				buttonPara.leftMargin = Dsp.sc(deleteButtonLeftMargin);
				buttonPara.topMargin = Dsp.sc(40 / 2f);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Cleared before the adapter is replaced, so the rebuilt rows show stars
						// again.
						deleteMode = false;
						long id = UserCell.this.user.getIdentifier();

						int log = (int) id + 1000;
						// Event numbers are the identifier plus 1000, capped at 1049; for example,
						// identifier 7 logs 1007.
						if (log > 1049)
							log = 1049;
						AppUsageStore.logEvent(log);
						UserStore.deleteUser(id);
						// A fresh adapter re-reads the user list, so the deleted row disappears.
						lv.setAdapter(new CustomUserSelectViewAdapter(UserSelectionView.this));
					}
				});

				addView(deleteButton, buttonPara);
			} else {
				setBackgroundColor(SLMBColors.B_GREEN);
			}
		}

		public void setDeleteMode(boolean deleteMode) {
			// This guard is needed because the current user's row has no delete button.
			if (!isCurrentUser) {
				// The delete button and the stars take turns in the same place.
				deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
				stars.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
			}
		}

		public User getUser() {
			return user;
		}
	}
}
