/*
 * Shows the list of SMS conversation threads, read from DefDb in pages of 50, and handles opening,
 * multi-selection, deletion, search filtering and incoming messages for it. If the app is not the
 * default SMS app, onCreate asks the system for that role and the list is filled only once
 * onActivityResult sees a successful answer. The adapter's list and its isSelectionOn flag are the
 * shared state that the click, menu, back and scroll handlers all read and change.
 * tempConversationList is a snapshot of that list: search filters from it, and losing search focus
 * restores it. Launch intents of type ACTION_SEND text/plain or SENDTO are passed on to
 * PickContact or ChatActivity.
 */
package com.velnera.promessenger.Activities;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Adapters.ConversationAdp;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.R;
import com.velnera.promessenger.Receivers.ReplyReceiver;
import com.velnera.promessenger.Receivers.SMS_Receiver;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.databinding.ActivityConversationBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The adapter calls back for clicks, the SearchView for query text and focus, and SMS_Receiver is
 * built with this activity as its listener for incoming messages.
 */
public class ConversationActivity extends AppCompatActivity implements
        ConversationAdp.ConversationClickListener,
        SearchView.OnQueryTextListener,
        View.OnFocusChangeListener,
        SMS_Receiver.SmsListener {

    private ActivityConversationBinding binding;
    /**
     * Until initRecycler runs, this is the adapter built with no arguments and is not attached to
     * the RecyclerView.
     */
    private ConversationAdp conversationAdp;
    private DefDb defDb;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the scroll listener checks for null.
     */
    private SearchView searchView;
    /**
     * Snapshot of the adapter list, taken when search gains focus and after each page load; it is
     * the source that search filters from and what is shown again when search loses focus.
     */
    private List<Conversation> tempConversationList;
    private ReplyReceiver replyReceiver;

    private SMS_Receiver sms_receiver;
    /**
     * Set when a page load starts and cleared 1000 ms later, so scroll events in that window start
     * no second load.
     */
    private boolean isLoading = false;
    /**
     * A new page loads once the last visible position is within this many rows of the end; with 50
     * rows and last visible position 43, 50 <= 43 + 7 holds and a load starts.
     */
    int visibleThreshold = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConversationBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        getSupportActionBar().setTitle("Messages");

        conversationAdp = new ConversationAdp();
        tempConversationList = new ArrayList<>();
        defDb = new DefDb(this);

        sms_receiver = new SMS_Receiver(this);
        binding.conversationRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        binding.conversationRecycler.setLayoutManager(mLayoutManager);


        // Without the default role the list is not loaded here: on Android 10 and later the
        // RoleManager request is used, on older versions ACTION_CHANGE_DEFAULT, and
        // onActivityResult fills the list later. Messages are marked seen only when the app
        // already holds the role.
        if (!StaticData.isAppDef(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestApptoDef10();
            } else {
                requestToAppDef();
            }
        } else {
            initRecycler();
            defDb.markAllMessageSeen();
        }


        binding.conversationRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The next page starts at the current list size. No load happens during selection
                // mode, nor while a search shows a filtered list.
                if (!conversationAdp.isSelectionOn && !isLoading && totalItemCount <= (lastVisibleItem
                        + visibleThreshold) && (searchView == null || searchView.isIconified())) {
                    // The flag is raised even when the app is not default and no rows are added,
                    // so scrolling still waits out the 1000 ms pause.
                    isLoading = true;

                    // The offset is the number of rows already loaded, so after a first page of 50
                    // the request asks for 50 rows starting at 50.
                    if (StaticData.isAppDef(ConversationActivity.this))
                        conversationAdp.addConversations(defDb.getConversation(StaticData.TYPE_ADD_CONVERSATION,
                                conversationAdp.list.size(), 50));

                    // Handler() binds to the looper of the current thread, here the main thread.
                    // Refreshing the snapshot after the load lets a later search also cover the
                    // rows just added.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            tempConversationList.clear();
                            tempConversationList.addAll(conversationAdp.list);
                        }
                    }, 1000);


                }
            }
        });

        // When a reply changes a thread, that thread's row is moved to the top with the new data.
        // A thread that is not among the loaded rows is left alone, unlike in onReceivedSms.
        replyReceiver = new ReplyReceiver(new ReplyReceiver.updateConversation() {
            @Override
            public void addConv(Conversation conversation) {
                for (int i = 0; i < conversationAdp.list.size(); i++) {
                    if (conversationAdp.list.get(i).getThreadId() == conversation.getThreadId()) {
                        conversationAdp.updateConversationAndGotoTop(conversation, i);
                        break;
                    }
                }

            }
        });


        Intent launchIntent = getIntent();
        String action = launchIntent.getAction();
        String type = launchIntent.getType();

        // Text shared from another app goes to PickContact under FORWARD_TEXT so a recipient can
        // be chosen; other MIME types are ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String forwardText = launchIntent.getStringExtra(Intent.EXTRA_TEXT);
                Intent pickIntent = new Intent(getBaseContext(), PickContact.class);
                pickIntent.putExtra(StaticData.FORWARD_TEXT, forwardText);
                startActivity(pickIntent);
            }
        }

        //sms intent call
        if (Objects.equals(getIntent().getAction(), "android.intent.action.SENDTO")) {
            // The scheme-specific part of the data URI is used as the address, so "sms:123" gives
            // "123".
            Uri smsUri = getIntent().getData();
            String phone = smsUri.getSchemeSpecificPart();
            Intent intent = new Intent(getBaseContext(), ChatActivity.class);
            intent.putExtra(StaticData.ADDRESS_KEY, phone);
            startActivity(intent);
        }

        // Both run on every creation of the activity; the dialog shows only while the first-run
        // flag is still true.
        firstRunProcess();
        addShortcut(this);
    }

    /**
     * Starts PickContact without forward text, so a new conversation begins.
     */
    public void newMsg(View view) {
        Intent intent = new Intent(this, PickContact.class);
        startActivity(intent);
    }

    /**
     * Builds a fresh adapter with the first 50 threads and attaches it, so the previous adapter,
     * with its later pages and any selection, is dropped. The activity is both the context and the
     * click listener.
     */
    public void initRecycler() {
        conversationAdp = new ConversationAdp(ConversationActivity.this,
                defDb.getConversation(StaticData.TYPE_INIT_CONVERSATION, 0, 50),
                ConversationActivity.this);
        binding.conversationRecycler.setAdapter(conversationAdp);
    }

    /**
     * Used below Android 10; the answer comes back to onActivityResult under DEF_SMS_REQ.
     */
    private void requestToAppDef() {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getApplicationContext().getPackageName());
        startActivityForResult(intent, StaticData.DEF_SMS_REQ);
    }

    //android 10 api
    private void requestApptoDef10() {
        String packageName = Telephony.Sms.getDefaultSmsPackage(this);
        if (packageName != null && !packageName.equals(getPackageName())) {
            // App is not default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RoleManager roleManager = getSystemService(RoleManager.class);
                // Check if the RoleManager service says the current app is holding the Default SMS app role:
                if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)) {
                    if (roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
                        Log.d("role", "role");
                    } else {
                        // make request to become the default SMS app
                        Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
                        startActivityForResult(intent, StaticData.DEF_SMS_REQ);
                    }
                }
            }
        }
    }

    /**
     * Delete is visible only in selection mode and search only outside it. Each
     * invalidateOptionsMenu call runs this again, which replaces searchView and sets its listeners
     * anew.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.conversation_menu, menu);

        MenuItem deleteMenu = menu.findItem(R.id.conversation_action_delete);
        MenuItem searchMenu = menu.findItem(R.id.conversation_action_search);
        deleteMenu.setVisible(conversationAdp.isSelectionOn);
        searchMenu.setVisible(!conversationAdp.isSelectionOn);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.conversation_action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextFocusChangeListener(this);
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.conversation_action_delete:
                // The dialog cannot be dismissed by tapping outside it. DeleteConversations gets
                // the selected thread ids; after it completes, the selected rows are removed,
                // selection mode ends, the title goes back to "Messages" and the menu is rebuilt
                // so search shows again.
                new AlertDialog.Builder(this).setTitle("Delete")
                        .setCancelable(false)
                        .setMessage("Are you sure want delete?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DefDb.DeleteConversations(ConversationActivity.this,
                                        conversationAdp.getSelectedThreadIds(),
                                        new DefDb.DeleteConversations.CompleteListener() {
                                            @Override
                                            public void onCompleteTask() {
                                                conversationAdp.removeSelected(conversationAdp.getSelectedCount());
                                                conversationAdp.isSelectionOn = false;
                                                Toast.makeText(ConversationActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                                getSupportActionBar().setTitle("Messages");
                                                invalidateOptionsMenu();
                                            }
                                        }).execute();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                return true;
            case R.id.conversation_action_all_read:

                // After all threads are marked read, initRecycler reloads only the first 50
                // threads, so pages loaded by scrolling are dropped.
                new DefDb.markAllRead(ConversationActivity.this,
                        new DefDb.markAllRead.onCompleteListener() {
                            @Override
                            public void onComplete() {
                                initRecycler();
                            }
                        }).execute();
                return true;

            case R.id.conversation_action_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer to the default-SMS request loads the list, after a 500 ms
        // delay; if the user declines, the unattached empty adapter stays in place.
        if (requestCode == StaticData.DEF_SMS_REQ && resultCode == RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initRecycler();
                }
            }, 500);
        }
    }

    @Override
    public void onItemClick(Conversation conversation, int position) {
        // In selection mode a tap changes the selection instead of opening the thread; when the
        // count falls to 0, selection mode ends. The title shows the count, so three selected rows
        // give "3", and "Messages" at 0.
        if (conversationAdp.isSelectionOn) {
            conversationAdp.setSelect(position);
            if (conversationAdp.getSelectedCount() == 0)
                conversationAdp.isSelectionOn = false;
            getSupportActionBar().setTitle((conversationAdp.getSelectedCount() == 0) ? "Messages" : "" + conversationAdp.getSelectedCount());
            invalidateOptionsMenu();
        } else {
            // Outside selection mode, the row is marked read and ChatActivity opens with the
            // thread id and address.
            conversationAdp.markRead(position);
            Intent intent = new Intent(getBaseContext(), ChatActivity.class);
            intent.putExtra(StaticData.THREAD_ID_KEY, conversation.getThreadId());
            intent.putExtra(StaticData.ADDRESS_KEY, conversation.getAddress());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(Conversation conversation, int position) {
        // A long press goes through onSelection, followed by the same title and menu update as a
        // tap in selection mode.
        conversationAdp.onSelection(position);
        if (conversationAdp.getSelectedCount() == 0)
            conversationAdp.isSelectionOn = false;
        getSupportActionBar().setTitle((conversationAdp.getSelectedCount() == 0) ? "Messages" : "" + conversationAdp.getSelectedCount());
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate too, so on a fresh start this reloads the
        // first page that initRecycler just loaded.
        if (StaticData.isAppDef(this)) {
            // Replaces the adapter list with the first 50 threads, discarding scrolled pages, and
            // tells the list at once. The redraw is posted again 500 ms later.
            conversationAdp.list = defDb.getConversation(StaticData.TYPE_INIT_CONVERSATION, 0, 50);
            conversationAdp.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationAdp.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and collapses an open search; the activity only closes
        // when neither is active.
        if (!conversationAdp.isSelectionOn && searchView.isIconified())
            super.onBackPressed();
        else {
            if (conversationAdp.isSelectionOn) {
                conversationAdp.isSelectionOn = false;
                conversationAdp.deSelectAll();
                getSupportActionBar().setTitle("Messages");
                invalidateOptionsMenu();
            }
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus saves the current list; losing it puts that saved list back and undoes any
        // filter.
        if (hasFocus) {
            tempConversationList.clear();
            tempConversationList.addAll(conversationAdp.list);
        } else {
            conversationAdp.updateAllConversation(tempConversationList);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change filters the full snapshot rather than the rows on screen, so deleting
        // letters widens the result again. Empty text changes nothing, and the last filtered list
        // stays until focus is lost.
        if (newText.length() > 0) {
            conversationAdp.updateAllConversation(conversationAdp.filterList(newText, tempConversationList));
        }
        return true;
    }

    @Override
    public void onReceivedSms(Conversation conversation) {
        // When this activity is not at the top of the task, the first 50 threads are reloaded
        // before the message is merged in.
        boolean isContain = false;

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        if (componentInfo != null && !componentInfo.getClassName().
                equals("com.velnera.promessenger.Activities.ConversationActivity"))
            conversationAdp.list = defDb.getConversation(StaticData.TYPE_INIT_CONVERSATION, 0, 50);


        // A thread already loaded is moved to the top with the new data; otherwise the
        // conversation is added at the top, for example a thread that has not been paged in yet.
        for (int i = 0; i < conversationAdp.list.size(); i++) {
            if (conversationAdp.list.get(i).getThreadId() == conversation.getThreadId()) {
                conversationAdp.updateConversationAndGotoTop(conversation, i);
                isContain = true;
                break;
            }
        }

        if (!isContain)
            conversationAdp.addConversationToTop(conversation);
    }

    /**
     * The flag is cleared only when OK is pressed, and the dialog cannot be cancelled, so it keeps
     * appearing on each launch until it is.
     */
    private void firstRunProcess() {
        if (isFirstRun(this)) {
            new AlertDialog.Builder(this).setTitle("Pro Messenger")
                    .setMessage("This App is in Development.\nNow we are working on this app to make better for you.Please send your feedback about this app.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setFirstRunFalse(ConversationActivity.this);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }

    /**
     * Reads true when the key has never been written.
     */
    private boolean isFirstRun(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(StaticData.MAIN_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(StaticData.IS_FIRST_RUN, true);

    }

    private void setFirstRunFalse(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(StaticData.MAIN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(StaticData.IS_FIRST_RUN, false);
        editor.apply();
        editor.commit();
    }

    /**
     * On Android 7.1 and later, one dynamic shortcut opening PickContact is published.
     * setDynamicShortcuts replaces the whole dynamic set, so calling this on every launch still
     * leaves a single entry. ShortcutInfo requires the intent to have an action, hence the
     * setAction call.
     */
    private void addShortcut(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            Intent intent = new Intent(context, PickContact.class);
            intent.setAction("New Conversation Action");

            ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "second_shortcut")
                    .setShortLabel("Let's Chats")
                    .setLongLabel("Start Conversation")
                    .setIcon(Icon.createWithResource(context, R.drawable.new_chat))
                    .setIntent(intent)
                    .build();

            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut));

        }

    }


}
