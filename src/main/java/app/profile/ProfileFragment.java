package app.profile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.CurrentUserProfileActivity;
import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import app.ui.lists.PromotedNotesAdapter;
import app.text.CommentTextFormatter;
import app.listeners.ColorUtils;
import app.listeners.StrokeHelper;
import app.session.SyncManager;
import app.session.SessionManager;
import app.model.ThemeSettings;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.User;
import app.billing.NoteQueries;
import app.billing.ProfileImageLoader;
import app.billing.ProgressOverlay;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;

/**
 * Observes SyncManager only to redraw the unread badge. It also holds the paging state and
 * the notes shown for the profile.
 */
public class ProfileFragment extends Fragment implements Observer {
    public ParseUser lastUser = null;
    public User profileUser = null;
    public List<Note> notes = new ArrayList<>();
    public HashMap<String, NoteSocialModel> entriesById = new HashMap<>();
    /**
     * Null means the next setProfileUser fetches at once. It is set when a fetch starts, not when
     * it succeeds.
     */
    public Date lastRefresh = null;
    // Переключатель для проверки была ли загрузка контента уже совершена
    // После изначальной загрузки - становится TRUE
    public boolean hasLoaded = false;
    /**
     * The badge currently attached to messagesFrame, kept so it can be detached before a new one
     * is made; null when none is shown.
     */
    public BadgeDrawable tooltip = null;

    // Адаптер контента
    public PromotedNotesAdapter adapter;

    // Виджеты
    public ImageView backButton;

    public TextView taglineText;

    public TextView titleText;
    // Контейнер для входа в аккаунт
    public RelativeLayout gateContainer;
    // Разделитель
    public RelativeLayout separator;

    // Контейнер с инфо профиля
    public RelativeLayout profileContainer;

    // Изображение аватара
    public CircleImageView userAvatar;

    // Фрейм кнопки сообщение
    public FrameLayout messagesFrame;

    // Кнопка сообщений
    public ImageView messagesButton;

    // PRO-значок
    public ImageView proBadge;

    // Тройная точка
    public TextView dotsText;

    // Сообщение, контейнер и разделитель при отсутствии работ
    public TextView noNotesText;
    public RelativeLayout noNotesContainer;
    public RelativeLayout noNotesSeparator;

    // Кнопка редактирования профиля
    public RelativeLayout editProfileContainer;
    public TextView editProfileText;

    // Кнопка email
    public ImageView emailButton;

    // Кнопка входа
    public ImageView signInButton;

    // Текущее количество уважения
    public TextView respectCountText;

    // Текущее количество подписок
    public TextView followingCountText;

    // Текущее количество подписчиков
    public TextView followersCountText;

    // Заголовок уважения
    public TextView respectText;

    // Заголовок подписок
    public TextView followingText;

    // Заголовок подписчиков
    public TextView followersText;

    // Имя пользователя
    public TextView nameText;

    // Верхний контейнер профиля
    public RelativeLayout headerContainer;

    // Контейнер с работами
    public RecyclerView profileList;

    // Обновление свайпом
    public SwipeRefreshLayout swipeRefresh;

    // Подписка на обновления количества сообщений
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver below. Without the removal the notifier keeps a reference to
        // this fragment and keeps calling update on it.
        SyncManager.getInstance().addObserver(this);
    }

    // Создание view фрагмента
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, layout_ attributes on the layout's root element are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    // Выгрузка фрагмента (удаление обсервера)
    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncManager.getInstance().deleteObserver(this);
    }

    // Рестарт view фрагмента (перестайлинг в соответствии с новой темой)
    @Override
    public void onResume() {
        super.onResume();
        ViewStyler.getInstance().styleText(taglineText, ThemeSettings.current().textColor, ThemeSettings.current().regularFont, ThemeSettings.current().smallTextSize, getContext());
        ViewStyler.getInstance().styleText(dotsText, ThemeSettings.current().accentColor, ThemeSettings.defaults().mediumFont, ThemeSettings.current().largeTextSize, getContext());
        ViewStyler.getInstance().styleText(editProfileText, ThemeSettings.current().buttonTextColor, ThemeSettings.current().mediumFont, ThemeSettings.current().smallTextSize, getContext());
        ViewStyler.getInstance().styleText(respectCountText, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().largeTextSize, getContext());
        ViewStyler.getInstance().styleText(followingCountText, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().largeTextSize, getContext());
        ViewStyler.getInstance().styleText(followersCountText, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().largeTextSize, getContext());
        ViewStyler.getInstance().styleText(titleText, ThemeSettings.current().headerTextColor, ThemeSettings.current().boldFont, ThemeSettings.current().largeTextSize, getContext());
        ViewStyler.getInstance().styleText(respectText, ThemeSettings.current().textColor, ThemeSettings.current().regularFont, ThemeSettings.current().smallTextSize, getContext());
        ViewStyler.getInstance().styleText(followersText, ThemeSettings.current().textColor, ThemeSettings.current().regularFont, ThemeSettings.current().smallTextSize, getContext());
        ViewStyler.getInstance().styleText(followingText, ThemeSettings.current().textColor, ThemeSettings.current().regularFont, ThemeSettings.current().smallTextSize, getContext());
        ViewStyler.getInstance().styleText(nameText, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().largeTextSize, getContext());
        ViewStyler.getInstance().styleText(noNotesText, ThemeSettings.current().textColor, ThemeSettings.current().boldFont, ThemeSettings.current().smallTextSize, getContext());
        ViewStyler.getInstance().applyBackground(separator, ThemeSettings.current().accentColor);
        ViewStyler.getInstance().applyBackground(headerContainer, ThemeSettings.current().headerColor);
        ViewStyler.getInstance().applyBackground(profileContainer, ThemeSettings.current().backgroundColor);
        ViewStyler.getInstance().applyBackground(noNotesSeparator, ThemeSettings.current().separatorColor);
        // The cast requires the layout to give editProfileContainer, and below dotsText, a
        // GradientDrawable background; any other drawable throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) editProfileContainer.getBackground();
        drawable.setColor(Color.parseColor("#" + ThemeSettings.current().buttonColor));
        GradientDrawable drawable1 = (GradientDrawable) dotsText.getBackground();
        // Обводка фона тройной точки цветом кнопки
        ViewStyler styler = StrokeHelper.applyStrokeColor(new StringBuilder("#"), ThemeSettings.current().buttonColor, drawable1, 3);
        styler.tintImage(messagesButton, ThemeSettings.current().headerTextColor);
        ViewStyler.getInstance().tintImage(proBadge, ThemeSettings.current().accentColor);
        userAvatar.setBorderColor(Color.parseColor("#" + ThemeSettings.current().accentColor));
        userAvatar.setBorderWidth(4);
        swipeRefresh.setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().accentColor));
        ViewStyler.getInstance().applyBackground(noNotesContainer, ThemeSettings.current().backgroundColor);
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.current().backIconColor);
        // Needs the adapter built in onViewCreated.
        refreshNotesView();
        if (SessionManager.INSTANCE.isSignedIn()) {
            gateContainer.setVisibility(View.GONE);
            profileContainer.setVisibility(View.VISIBLE);
        } else {
            gateContainer.setVisibility(View.VISIBLE);
            profileContainer.setVisibility(View.GONE);
        }
        updateMessagesBadge();
        // Reloads only when the data is stale. bindCurrentUser then replaces profileUser with the
        // signed-in user.
        setProfileUser(profileUser);
        bindCurrentUser();
    }

    // Установка всех значений разметки фрагмента и применение слушателей событий
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Throws NullPointerException before any view is bound if no ThemeFontManager instance is
        // returned.
        Objects.requireNonNull(ThemeFontManager.getInstance(getContext()));
        ThemeSettings.current();
        backButton = view.findViewById(R.id.back);
        titleText = view.findViewById(R.id.activityTitle);
        respectText = view.findViewById(R.id.tvRespect);
        followersText = view.findViewById(R.id.tvFollowers);
        followingText = view.findViewById(R.id.tvFollowing);
        nameText = view.findViewById(R.id.name_user);
        taglineText = view.findViewById(R.id.tagline_user);
        dotsText = view.findViewById(R.id.tv_dots);
        editProfileText = view.findViewById(R.id.tv_edit_profile);
        respectCountText = view.findViewById(R.id.numRespect);
        followingCountText = view.findViewById(R.id.numFollowing);
        followersCountText = view.findViewById(R.id.numFollowers);
        messagesFrame = view.findViewById(R.id.fl_messages);
        messagesButton = view.findViewById(R.id.messages);
        proBadge = view.findViewById(R.id.probadge);
        userAvatar = view.findViewById(R.id.iv_user_signedin);
        separator = view.findViewById(R.id.rl_separator);
        editProfileContainer = view.findViewById(R.id.rl_edit_profile);
        headerContainer = view.findViewById(R.id.header_container);
        profileContainer = view.findViewById(R.id.container_profile);
        gateContainer = view.findViewById(R.id.container_gate);
        noNotesContainer = view.findViewById(R.id.container_no_notes);
        noNotesText = view.findViewById(R.id.tv_no_notes);
        noNotesSeparator = view.findViewById(R.id.rl_separator_no_notes);
        emailButton = view.findViewById(R.id.btn_email);
        signInButton = view.findViewById(R.id.btn_text_signin);
        swipeRefresh = view.findViewById(R.id.swiperefresh_items);
        profileList = view.findViewById(R.id.rv_profile);

        // Every listener below holds this fragment. The adapter must exist before refreshNotesView
        // is called.
        adapter = new PromotedNotesAdapter(getContext(), new OpenNoteListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        profileList.setLayoutManager(layoutManager);
        profileList.setHasFixedSize(true);
        profileList.setAdapter(adapter);
        backButton.setOnClickListener(new FinishActivityListener(this));
        messagesButton.setOnClickListener(new MessagesClickListener(this));
        emailButton.setOnClickListener(new SignUpClickListener(this));
        signInButton.setOnClickListener(new SignInClickListener(this));
        editProfileContainer.setOnClickListener(new EditProfileClickListener(this));
        userAvatar.setOnClickListener(new ImageClickListener(this));
        followingText.setOnClickListener(new ShowFollowingClickListener(this));
        followingCountText.setOnClickListener(new ShowFollowingSearchClickListener(this));
        followersText.setOnClickListener(new ShowFollowersClickListener(this));
        followersCountText.setOnClickListener(new ShowFollowersSearchClickListener(this));
        dotsText.setOnClickListener(new ShowShareDialogClickListener(this));
        adapter.loadMoreListener = new ProfileAdapterListener(this);
        swipeRefresh.setOnRefreshListener(new ProfileRefreshListener(this));
        // A badge is attached only once messagesFrame has a width. Re-running on every layout
        // change makes it appear after the first layout and follow later size changes.
        messagesFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateMessagesBadge();
            }
        });
        if (getActivity() instanceof CurrentUserProfileActivity) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    // Конфигурация отображения работ
    public void refreshNotesView() {
        adapter.setNotes(notes);
        adapter.addProfiles(entriesById);

        // Before the first page arrives the placeholder is GONE, so the empty message never
        // flashes. Afterwards it is INVISIBLE (space kept) with notes and VISIBLE with none.
        if (hasLoaded) {
            noNotesContainer.setVisibility(notes.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            noNotesContainer.setVisibility(View.GONE);
        }
    }

    // Создание контейнера для отображения
    // кол-ва непросмотренных сообщений на его текущую иконку
    @SuppressLint("UnsafeExperimentalUsageError")
    public void updateMessagesBadge() {
        // The old badge is always removed first, so repeated calls from layout changes and
        // notifier updates never stack badges. A count of 0 leaves no badge.
        if (tooltip != null) {
            BadgeUtils.detachBadgeDrawable(tooltip, messagesButton, messagesFrame);
            tooltip = null;
        }
        // Width 0 means the frame is not laid out yet; the layout listener calls this again later.
        if (messagesFrame.getWidth() > 0) {
            int count = SessionManager.INSTANCE.getUnreadMessageCount();
            if (count > 0) {
                BadgeDrawable toolTip = BadgeDrawable.create(getContext());
                toolTip.setNumber(count);
                toolTip.setVisible(true);
                toolTip.setBackgroundColor(Color.parseColor("#" + ThemeSettings.current().accentColor));
                toolTip.setBadgeTextColor(Color.WHITE);
                toolTip.setBadgeGravity(Gravity.END | Gravity.BOTTOM);
                toolTip.setVerticalOffset(12);
                toolTip.setHorizontalOffset(18);
                BadgeUtils.attachBadgeDrawable(toolTip, messagesButton, messagesFrame);
                tooltip = toolTip;
            }
        }
    }

    // Загрузка актуальных данных пользователя, затем его работ
    public final void fetchProfileUser() {
        // With no profileUser nothing is fetched and lastRefresh is untouched, so the next
        // setProfileUser tries again.
        if (profileUser != null) {
            // Stamped before the request, so a failed or empty query still suppresses another
            // fetch for 10 minutes.
            lastRefresh = new Date();
            // The profile is the signed-in user's, fetched in place so that bindCurrentUser, which
            // reads ParseUser.getCurrentUser(), shows the fresh values.
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser object, ParseException e) {
                    // On error or no match nothing changes; the previously bound data stays on
                    // screen.
                    if (object != null && e == null) {
                        profileUser = new User(object);
                        // bindCurrentUser swaps profileUser for one built from
                        // ParseUser.getCurrentUser(), and loadNotes queries by that objectId.
                        // Because lastRefresh was just set, the setProfileUser inside it does not
                        // fetch again.
                        bindCurrentUser();
                        ProfileFragment.loadNotes(ProfileFragment.this);
                    }
                }
            });
        }
    }

    // Загрузка следующей страницы работ; на первой странице список сбрасывается
    public static void loadNotes(ProfileFragment fragment) {
        // Offset 0 is the first page: the list is replaced and scrolled to the top before the
        // request.
        if (fragment.adapter.scrollListener.currentPage == 0) {
            fragment.notes = new ArrayList<>();
            fragment.profileList.scrollToPosition(0);
            if (!fragment.swipeRefresh.isRefreshing()) {
                ProgressOverlay.showOverlayOnMain((ViewGroup) fragment.getView());
            }
        }
        // Type 5 is one user's notes; the same type is passed to the query just below.
        fragment.adapter.sortBy = 5;
        // Cleared by NotesLoadCallback on both success and error.
        fragment.adapter.scrollListener.setLoading(true);
        NoteQueries.fetchNotes(5, fragment.adapter.scrollListener.currentPage, fragment.profileUser.objectId, new NotesLoadCallback(fragment));
    }

    // Данные перезагружаются, если прошло больше 10 минут с последнего обновления
    public void setProfileUser(User fragment) {
        profileUser = fragment;
        if (lastRefresh == null || (new Date().getTime() - lastRefresh.getTime()) > 1000 * 60 * 10) {
            // Paging restarts at the first page so loadNotes resets the list.
            adapter.setLoadState(0);
            fetchProfileUser();
        }
    }

    // Заполнение профиля данными текущего пользователя
    public final void bindCurrentUser() {
        SessionManager sessionManager = SessionManager.INSTANCE;
        ParseUser user = ParseUser.getCurrentUser();
        // Both users must be non-null. A different signed-in account clears lastRefresh and
        // hasLoaded, so the call below refetches and the empty placeholder stays hidden until the
        // new first page.
        if (this.lastUser != null && user != null) {
            if (!CommentTextFormatter.normalize(user.getObjectId()).equals(CommentTextFormatter.normalize(lastUser.getObjectId()))) {
                lastRefresh = null;
                hasLoaded = false;
            }
        }
        this.lastUser = user;
        setProfileUser(new User(user));
        User fragment = this.profileUser;
        // If this comparison of the profile id with the signed-in id fails, lastRefresh is cleared
        // so the next setProfileUser reloads.
        if (fragment == null || CommentTextFormatter.normalize(fragment.objectId).equals(CommentTextFormatter.normalize(user.getObjectId())) == false) {
            lastRefresh = null;
        }
        String username = profileUser.username;
        String tag = profileUser.tagline;

        nameText.setText(username);
        taglineText.setText(tag);
        respectCountText.setText(Integer.toString(profileUser.likeCount));
        followersCountText.setText(Integer.toString(profileUser.followerCount));
        followingCountText.setText(Integer.toString(profileUser.followingCount));
        noNotesText.setText(profileUser.username + " has no Public rhymes.");
        // The avatar comes from the session's current profile, not from profileUser.
        User currentProfileUser = sessionManager.getCurrentProfile();
        CircleImageView imageView = userAvatar;
        // The pending load for this view and the old bitmap are cleared before a new one is
        // requested. With no current profile or username the avatar stays empty.
        ProfileImageLoader.pendingUrls.remove(imageView);
        imageView.setImageBitmap(null);
        if (currentProfileUser != null && currentProfileUser.username != null) {
            if (!TextUtils.isEmpty(currentProfileUser.profilePicThumbnailUrl)) {
                ProfileImageLoader.loadImageInto(currentProfileUser.profilePicThumbnailUrl, imageView);
            } else {
                Bitmap drawable = ProfileImageLoader.createProfileBitmap(currentProfileUser, 500);
                imageView.setImageBitmap(drawable);
            }
        }
    }

    // Обновление кол-во сообщений на иконку текущего состояния
    @Override
    public void update(Observable o, Object arg) {
        // Exact class match: only SyncManager itself, not a subclass, triggers a redraw.
        if (o.getClass() == SyncManager.class) {
            updateMessagesBadge();
        }
    }

}
