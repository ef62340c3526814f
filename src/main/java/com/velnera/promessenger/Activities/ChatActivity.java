/*
 * Shows one SMS conversation, loads it from DefDb in pages, and sends text and voice messages
 * through SmsManager. onCreate resolves the thread from the intent extras. onStart rebuilds the
 * list from the first 20 rows of the thread and listens for incoming chats, and scrolling to the
 * top pulls in older rows 10 at a time. A sent message is added at once as a pending row, and the
 * later send result rewrites that row as sent or failed through the onSent-style callbacks of
 * sentGlobleReceiver, an SMS_Sent_Receiver built with this activity as its listener. Voice clips
 * are recorded to a file, encoded into the message body, and decoded back to a file for playback
 * through one shared MediaPlayer. Long-press selection drives the menu, and search filters a
 * snapshot kept in tempChatList.
 */
package com.velnera.promessenger.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devlomi.record_view.OnRecordListener;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.velnera.promessenger.Adapters.ChatAdp;
import com.velnera.promessenger.Contact.Contacts;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Chat;
import com.velnera.promessenger.ProAudio.ProAudio;
import com.velnera.promessenger.R;
import com.velnera.promessenger.Receivers.SMS_Receiver;
import com.velnera.promessenger.Receivers.SMS_Sent_Receiver;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;
import com.velnera.promessenger.databinding.ActivityChatBinding;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own listener for adapter clicks, the search box, the send button and send
 * results, so those callbacks all share the fields below.
 */
public class ChatActivity extends AppCompatActivity implements ChatAdp.ChatClickListener, SearchView.OnQueryTextListener, View.OnFocusChangeListener, View.OnClickListener, SMS_Sent_Receiver.smsListener {

    private ActivityChatBinding binding;
    /**
     * Conversation id. 999999999 is the sentinel read when the intent has no thread_key, and
     * onCreate then replaces it with the id DefDb finds for the address. chatReceiver still tests
     * for the sentinel, so a thread that stays unresolved is matched by address instead.
     */
    public long threadId;
    private String address, forwardText;
    private ChatAdp chatAdp;
    private SearchView searchView;
    private DefDb defDb;
    /**
     * Snapshot of the rows shown before a search. Filtering reads from it, focus loss restores it,
     * and the paging callback refreshes it 1000 ms after each load.
     */
    private List<Chat> tempChatList;
    /**
     * sentReceiver is built by initSentReceiver. sentGlobleReceiver takes the send results; it is
     * registered in onResume and released in onPause.
     */
    private BroadcastReceiver chatReceiver, sentReceiver, sentGlobleReceiver;
    private SMS_Receiver sms_receiver;
    private ProAudio proAudio;
    /**
     * Recording starts only while all three are held. The record callbacks check them again before
     * stopping the recorder.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Set when a recording starts. It names the .amr file and becomes the time of the voice
     * message sent from messageDialog, so the file and the message share one time string.
     */
    private String sendTime;
    private Utils utils;
    private MediaPlayer mediaplayer;
    /**
     * Set while a page of older chats is being added, and cleared 1000 ms later so one scroll
     * cannot fetch twice.
     */
    private boolean isLoading = false;
    /**
     * Carries only the seekbar updater, so removeCallbacksAndMessages(null) on it stops progress
     * updates without touching other handlers.
     */
    private Handler mHandler = new Handler();
    /**
     * Adapter tag of the row whose clip is loaded, or -1 when none is loaded. It is kept equal to
     * ChatAdp.currentPlayingPosition.
     */
    private int currentPlayingTag = -1;
    private Contacts contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        defDb = new DefDb(this);
        proAudio = new ProAudio(this);
        contacts = new Contacts(this);
        utils = new Utils(this);
        tempChatList = new ArrayList<>();
        sentGlobleReceiver = new SMS_Sent_Receiver(this);
        mediaplayer = new MediaPlayer();
        binding.sendBtn.setOnClickListener(this);

        // Without thread_key the sentinel is read, and the block below replaces it with the thread
        // stored for the address.
        threadId = getIntent().getLongExtra("thread_key", 999999999);
        address = getIntent().getStringExtra("address_key");
        forwardText = getIntent().getStringExtra("forward_key");

        System.out.println(address + "    IODDDDDDDDDDDDDDDDDd" + threadId);

        if (threadId == 999999999) {
            threadId = defDb.getThreadIdbyAddress(address);
        }

        // Built only after the sentinel is resolved, so it gets the final thread id.
        sms_receiver = new SMS_Receiver(threadId);

        setTitle();
        // When StaticData.isNo(address) is false, the reply row is hidden and a long Snackbar says
        // replies are not supported. The empty branch leaves the input as laid out.
        if (StaticData.isNo(address)) {

        } else {
            binding.linearLayout.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(binding.chatLayout, "This Sender Does Not Support Replies", BaseTransientBottomBar.LENGTH_LONG);
            snackbar.setAction("Dismiss", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
        binding.chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast relies on the LinearLayoutManager that initRecycler installs.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // When the first row is visible, 10 older chats are fetched starting at the
                // current list size. For example, after the initial 20 the offsets go 20, then 30.
                // Paging is blocked in selection mode, while a load is pending and while a search
                // shows a filtered list.
                if (!chatAdp.isSelectionOn && !isLoading && firstVisibleItemPosition == 0
                        && (searchView == null || searchView.isIconified())) {
                    isLoading = true;

                    List<Chat> chatList = defDb.getChats(StaticData.TYPE_ADD_CHAT, threadId, chatAdp.list.size(), 10);
                    chatAdp.addChats(chatList);

                    // The snapshot is refreshed after the load so that a later search also covers
                    // the rows just added.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            tempChatList.clear();
                            tempChatList.addAll(chatAdp.list);
                        }
                    }, 1000);
                }
            }
        });
        // Only builds the receiver. onStart registers it and onStop releases it.
        chatReceiver();

        // Focusing the message box scrolls to the last row after the 200 ms delay in scrollToLast.
        binding.chatMsgBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollToLast();
                }
            }
        });

        // The record button drives recordView, and recordViewInit installs the listener that
        // starts and stops the recorder.
        binding.recordButton.setRecordView(binding.recordView);
        recordViewInit();

        // The forwarded text is filled in only under the same isNo(address) condition that keeps
        // the input row visible.
        if (forwardText != null && StaticData.isNo(address)) {
            binding.chatMsgBox.setText(forwardText);
        }
    }

    /**
     * The title is whatever Contacts returns as the name for the address.
     */
    private void setTitle() {
        getSupportActionBar().setTitle(contacts.getContactName(address));
    }

    /**
     * One handler and one runnable serve every recording. The runnable fires 4000 ms after a
     * start, stops the recorder and asks to send. isFinish marks that this has happened, so
     * onFinish does not ask a second time. Example: held 5 s, the timer fires at 4 s and sets
     * isFinish, and the release at 5 s stops the recorder again but shows no dialog. Held 2 s,
     * onFinish removes the pending timer and shows its own dialog.
     */
    private void recordViewInit() {
        Handler handler = new Handler();
        final boolean[] isFinish = {false};


        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                proAudio.stopRecording();
                messageDialog("Voice Message is limited to 3 Seconds Duration... Are you Sure want to Send?");
                binding.recordView.setVisibility(View.INVISIBLE);
                isFinish[0] = true;
            }
        };

        binding.recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                // The current time in milliseconds, as a string, names the recorded file.
                sendTime = System.currentTimeMillis() + "";
                isFinish[0] = false;

                Permissions.Options options = new Permissions.Options()
                        .setRationaleDialogTitle("Info");

                // Both handlers are empty, so nothing starts from this check. Recording starts
                // only if hasPermissions holds at the moment of the test below.
                Permissions.check(ChatActivity.this, permissions, "Please provide Voice & Storage Permissions to Send Voice Messages!", options, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                    }
                });

                if (StaticData.hasPermissions(ChatActivity.this, permissions)) {
                    proAudio.recordAudio(sendTime);
                    handler.postDelayed(runnable, 4000);
                }
                // The input swaps for the record view even when no recording was started.
                binding.chatMsgBox.setVisibility(View.GONE);
                binding.recordView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onCancel() {
                binding.chatMsgBox.setVisibility(View.VISIBLE);
                binding.recordView.setVisibility(View.GONE);
                if (StaticData.hasPermissions(ChatActivity.this, permissions)) {
                    proAudio.stopRecording();
                    handler.removeCallbacks(runnable);
                }
            }

            @Override
            public void onFinish(long recordTime) {
                binding.chatMsgBox.setVisibility(View.VISIBLE);
                binding.recordView.setVisibility(View.GONE);
                if (StaticData.hasPermissions(ChatActivity.this, permissions)) {
                    proAudio.stopRecording();
                    if (!isFinish[0]) {
                        handler.removeCallbacks(runnable);
                        messageDialog("Voice Successfully Recorded...Are you Sure want to Send?");
                    }
                }
            }

            @Override
            public void onLessThanSecond() {
                Toast.makeText(ChatActivity.this, "Too Short", Toast.LENGTH_SHORT).show();
                binding.chatMsgBox.setVisibility(View.VISIBLE);
                binding.recordView.setVisibility(View.GONE);
                if (StaticData.hasPermissions(ChatActivity.this, permissions)) {
                    proAudio.stopRecording();
                    handler.removeCallbacks(runnable);
                }
            }
        });
    }

    /**
     * Runs from onStart, so each return to the screen builds a new adapter with 20 rows, and rows
     * paged in earlier are dropped. stackFromEnd keeps the rows anchored at the bottom.
     */
    private void initRecycler() {
        binding.chatRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        binding.chatRecycler.setLayoutManager(linearLayoutManager);


        List<Chat> chatList = defDb.getChats(StaticData.TYPE_INIT_CHAT, threadId, 0, 20);
        // The query's order is flipped before display, and scrollToLast then targets the last row
        // after this flip.
        Collections.reverse(chatList);
        chatAdp = new ChatAdp(this, chatList, this);
        binding.chatRecycler.setAdapter(chatAdp);
        scrollToLast();
    }

    /**
     * Send reads the file named by sendTime, encodes it into a string and sends that as a type 9
     * message with sendTime as its time. Cancel sends nothing, and the recorded file is kept.
     */
    private void messageDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Voice Recorded")
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String path = StaticData.basePath + "/.Pro Messenger/Sent/" + sendTime + ".amr";
                        sendSMS(address, utils.encodeFile(path), 9, sendTime);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Builds the receiver for chat_broadcast. It reads body, address, date, type and thread_id
     * from the extras and adds a chat only when it belongs to this conversation.
     */
    private void chatReceiver() {

        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Bundle bundle = intent.getExtras();

                String body = bundle.getString("body");
                // This local address shadows the field, which is why the check below uses
                // ChatActivity.this.address.
                String address = bundle.getString("address");
                String date = bundle.getString("date");
                int type = bundle.getInt("type");
                long chatThreadId = bundle.getLong("thread_id");

                Chat chat = new Chat(address, body, date, type, chatThreadId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (threadId == chatThreadId) {
                            chatAdp.addChat(chat);
                        } else if (threadId == 999999999 && contacts.isAddressSame(ChatActivity.this.address, address)) {
                            chatAdp.addChat(chat);
                        }

                    }
                });
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The conversation is marked read each time it becomes visible, before the list is
        // reloaded.
        defDb.markMessageRead(address);
        initRecycler();
        // These receivers (and those of onResume) are not exported, so only this app and the
        // system can deliver these actions here.
        ContextCompat.registerReceiver(this, chatReceiver, new IntentFilter("chat_broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, as onPause unregisters it.
        ContextCompat.registerReceiver(this, sentGlobleReceiver, new IntentFilter("SMS_SENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, sentGlobleReceiver, new IntentFilter("sent_data_broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Scrolls to the last row after a 200 ms delay and does nothing on an empty list. Example:
     * with 20 rows it scrolls to position 19.
     */
    private void scrollToLast() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatAdp.list.size() > 0) {
                    binding.chatRecycler.smoothScrollToPosition(chatAdp.list.size() - 1);
                }
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception ends the block, so the order matters: chatReceiver, registered in onStart,
        // is released first. unregisterReceiver throws for a receiver that is not registered, and
        // the catch takes that.
        try {
            unregisterReceiver(chatReceiver);
            unregisterReceiver(sentReceiver);
            unregisterReceiver(sentGlobleReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the seekbar updater before the player it reads is released.
        mHandler.removeCallbacksAndMessages(null);
        mediaplayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registrations in onResume.
        try {
            unregisterReceiver(sentGlobleReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.chat_action_search);
        MenuItem copyItem = menu.findItem(R.id.chat_action_copy);
        MenuItem deleteItem = menu.findItem(R.id.chat_action_delete);
        MenuItem callItem = menu.findItem(R.id.chat_action_call);
        MenuItem forwardItem = menu.findItem(R.id.chat_action_forward);

        // Example: with two rows selected only delete shows, and copy and forward need exactly
        // one. Outside selection, search and call show. invalidateOptionsMenu reruns all of this.
        deleteItem.setVisible(chatAdp.isSelectionOn);
        copyItem.setVisible(chatAdp.isSelectionOn && chatAdp.getSelectedCount() == 1);
        forwardItem.setVisible(chatAdp.isSelectionOn && chatAdp.getSelectedCount() == 1);
        searchItem.setVisible(!chatAdp.isSelectionOn);
        callItem.setVisible(!chatAdp.isSelectionOn);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // A new SearchView is taken on each menu rebuild and gets this activity as its text and
        // focus listener.
        searchView =
                (SearchView) menu.findItem(R.id.chat_action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        searchView.setOnQueryTextFocusChangeListener(this);

        // Outside selection the contact name is restored as the title, replacing a count or a
        // placeholder.
        if (!chatAdp.isSelectionOn) {
            setTitle();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.chat_action_call:

                // ACTION_CALL places the call directly and needs the CALL_PHONE permission, so the
                // call starts only once it is held; else the permission is asked for.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + address));
                Permissions.check(this, Manifest.permission.CALL_PHONE, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        startActivity(callIntent);
                    }
                });

                return true;

            case R.id.chat_action_delete:

                new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setCancelable(false)
                        .setMessage("Are you sure want delete?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The selected ids are read now. The rows leave the adapter only
                                // in onCompleteTask, once DefDb.deleteChats has finished its task.
                                new DefDb.deleteChats(ChatActivity.this, chatAdp.getSelectedIds(), new DefDb.deleteChats.CompleteListener() {
                                    @Override
                                    public void onCompleteTask() {
                                        chatAdp.removeSelected(chatAdp.getSelectedCount());
                                        Toast.makeText(ChatActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                }).execute();
                                // This starts as soon as the task is launched, not from
                                // onCompleteTask.
                                updateTopBar();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();

                return true;

            case R.id.chat_action_copy:

                // getCheckedText supplies the text, and copy shows only with one row selected.
                // Afterwards the selection is cleared, selection mode ends and the menu is
                // rebuilt.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copymsg", chatAdp.getCheckedText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ChatActivity.this, "Copied", Toast.LENGTH_SHORT).show();
                chatAdp.setAllUnchecked();
                chatAdp.isSelectionOn = false;
                invalidateOptionsMenu();
                return true;

            case R.id.chat_action_forward:

                // forward_key is the extra that onCreate reads, so the text can reach the message
                // box of the chat opened next. The selection stays on here.
                Intent forwardIntent = new Intent(getBaseContext(), PickContact.class);
                forwardIntent.putExtra("forward_key", chatAdp.getCheckedText());
                startActivity(forwardIntent);

                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * After 1000 ms the menu is rebuilt and the title is set to "Chats".
     */
    private void updateTopBar() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
                getSupportActionBar().setTitle("Chats");
            }
        }, 1000);
    }

    /**
     * A tap matters only in selection mode, where it toggles the row. When the count drops to 0,
     * selection mode ends.
     */
    @Override
    public void onChatClick(Chat chat, int position) {
        if (chatAdp.isSelectionOn) {
            chatAdp.setSelect(position);

            if (chatAdp.getSelectedCount() == 0) {
                chatAdp.isSelectionOn = false;
            }

            // Example: with three rows selected, tapping one of them shows "2". At zero the title
            // reads "Chat".
            getSupportActionBar().setTitle(chatAdp.getSelectedCount() == 0 ? "Chat" : chatAdp.getSelectedCount() + "");

            invalidateOptionsMenu();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and closes an open search, both in the same press. It
        // leaves the screen only when neither is active.
        if (chatAdp.isSelectionOn || !searchView.isIconified()) {

            if (chatAdp.isSelectionOn) {
                chatAdp.isSelectionOn = false;
                chatAdp.deSelectAll();
                getSupportActionBar().setTitle("Chats");
                invalidateOptionsMenu();
            }

            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            }


        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChatLongClick(Chat chat, int position) {
        // onSelection decides whether selection mode is on. The title shows the count only while
        // it is on, and the menu is rebuilt in both cases.
        chatAdp.onSelection(position);

        if (chatAdp.isSelectionOn) {

            if (chatAdp.getSelectedCount() == 0) {
                chatAdp.isSelectionOn = false;
            }

            getSupportActionBar().setTitle(chatAdp.getSelectedCount() == 0 ? "Chat" : chatAdp.getSelectedCount() + "");
        }
        invalidateOptionsMenu();

    }

    /**
     * Only the failed types 10 and 5 react to a tap on the date. Both delete the stored row first,
     * then drop it from the adapter at the position captured at the tap.
     */
    @Override
    public void onDateClick(Chat chat, int position) {
        List<Integer> ids = new ArrayList<>();
        ids.add(chat.getId());
        // The stored body of a failed voice message is resent as it is, under a new time.
        if (chat.getType() == 10) {
            // Failed voice message: delete it and send it again
            new DefDb.deleteChats(this, ids, new DefDb.deleteChats.CompleteListener() {
                @Override
                public void onCompleteTask() {

                    String body = chat.getBody();
                    chatAdp.list.remove(position);
                    chatAdp.notifyItemRemoved(position);
                    String time = System.currentTimeMillis() + "";

                    // The failed type 10 is sent again as type 9, the type of an outgoing voice
                    // message.
                    sendSMS(ChatActivity.this.address, body, 9, time);
                }
            }).execute();
        } else if (chat.getType() == 5) {
            // Failed text message: delete it and put its text back into the message box
            new DefDb.deleteChats(this, ids, new DefDb.deleteChats.CompleteListener() {
                @Override
                public void onCompleteTask() {
                    chatAdp.list.remove(position);
                    chatAdp.notifyItemRemoved(position);
                    binding.chatMsgBox.setText(chat.getBody());
                }
            }).execute();

        }
    }

    /**
     * Handles three cases. The same tag pauses or resumes. Another tag while playing stops the old
     * clip. Another tag while idle loads and starts the new file. Example: tap row 4 when idle,
     * and it prepares and starts; tap row 4 again to pause, and again to resume.
     */
    @Override
    public void onPlayPauseClick(ImageView imageView, SeekBar seekBar, Chat chat, int tag) {

        // A missing audio file is decoded from the message body and saved under the folder it is
        // played from below (Sent for own clips, Received otherwise), named by the chat date.
        if (!isHaveFile(chat.getDate(), chat.getType())) {
            utils.decodeAndSave(chat.getBody(), chat.getDate(), chat.getType() == 9 || chat.getType() == 10 ? StaticData.SENT_FILE_PATH : StaticData.RECEIVED_FILE_PATH);
        }

        String filePath;

        if (chat.getType() == 9 || chat.getType() == 10) {
            // Types 9 and 10 are this side's own clips and play from Sent; all other types play
            // from Received.
            filePath = getExternalCacheDir().getAbsolutePath() + "/.Pro Messenger/Sent/" + chat.getDate() + ".amr";
        } else {
            filePath = getExternalCacheDir().getAbsolutePath() + "/.Pro Messenger/Received/" + chat.getDate() + ".amr";
        }

        System.out.println(filePath);

        if (currentPlayingTag == tag) {
            if (mediaplayer.isPlaying()) {
                imageView.setImageResource(R.drawable.play_icon);
                mediaplayer.pause();
                seekBar.setEnabled(false);
            } else {
                if (mediaplayer != null) {
                    imageView.setImageResource(R.drawable.pause_icon);
                    mediaplayer.start();
                    seekBar.setEnabled(true);
                }
            }
        } else {
            // Tapping a different row while a clip plays only stops it and refreshes the old row.
            // No row is playing then, so the next tap on either row starts its clip.
            if (mediaplayer.isPlaying()) {
                imageView.setImageResource(R.drawable.play_icon);
                mediaplayer.stop();
                mediaplayer.reset();
                mHandler.removeCallbacksAndMessages(null);
                chatAdp.notifyItemChanged(currentPlayingTag);
                currentPlayingTag = -1;
                ChatAdp.currentPlayingPosition = -1;
            } else {
                if (mediaplayer != null) {
                    // The tag is stored before the asynchronous prepare, so a second tap on the
                    // same row while it prepares takes the pause/resume branch.
                    currentPlayingTag = tag;
                    ChatAdp.currentPlayingPosition = tag;
                    mediaplayer.stop();
                    mediaplayer.reset();
                    mHandler.removeCallbacksAndMessages(null);
                    imageView.setImageResource(R.drawable.pause_icon);
                    try {
                        mediaplayer.setDataSource(filePath);
                        // Playback begins in onPrepared, not here.
                        mediaplayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Both listeners are set again on each tap and capture this call's imageView and seekBar,
        // so completion and progress update the row tapped last.
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the player is reset and no row is marked playing, so the next tap
                // on any row loads its file again.
                imageView.setImageResource(R.drawable.play_icon);
                mp.stop();
                mp.reset();
                mHandler.removeCallbacksAndMessages(null);
                seekBar.setEnabled(false);
                currentPlayingTag = -1;
                ChatAdp.currentPlayingPosition = -1;
            }
        });

        mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                seekBar.setEnabled(true);
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaplayer != null) {
                            // Progress is kept in units of 10 ms. Example: a 3500 ms clip gives a
                            // max of 350, and at 1200 ms the progress is 120.
                            int mCurrentPosition = mediaplayer.getCurrentPosition() / 10;

                            seekBar.setMax(mediaplayer.getDuration() / 10);
                            seekBar.setProgress(mCurrentPosition);

                        }
                        // This reposts itself every 500 ms until the clip completes or is stopped.
                        mHandler.postDelayed(this, 500);

                        // The updater stops reposting once the position equals the duration.
                        // Completion and stop also clear it through mHandler.
                        if (mediaplayer.getDuration() == mediaplayer.getCurrentPosition()) {
                            mHandler.removeCallbacks(this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Types 9 and 10 are looked up under Sent and every other type under Received, in the folders
     * that onPlayPauseClick decodes into, with the date as the file name.
     */
    private boolean isHaveFile(String date, int type) {
        String filePath;
        if (type == 9 || type == 10) {
            filePath = getExternalCacheDir().getAbsolutePath() + "/.Pro Messenger/Sent/" + date + ".amr";
        } else {
            filePath = getExternalCacheDir().getAbsolutePath() + "/.Pro Messenger/Received/" + date + ".amr";

        }

        File file = new File(filePath);
        return file.exists();
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query leaves the current rows as they are. The full list comes back from
        // tempChatList when focus leaves the search box.
        if (newText.length() > 0) {
            chatAdp.updateAllChat(chatAdp.filterList(newText, tempChatList));
        }
        return true;
    }

    /**
     * On focus the current rows replace the snapshot. On focus loss the list is restored
     * from that snapshot.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            tempChatList.clear();
            tempChatList.addAll(chatAdp.list);
        } else {
            chatAdp.updateAllChat(tempChatList);
        }
    }


    @Override
    public void onClick(View view) {
        // Only an exactly empty box is refused, so whitespace-only text is sent. A typed message
        // goes as type 2, timed now.
        if (!binding.chatMsgBox.getText().toString().equals("")) {
            sendSMS(address, binding.chatMsgBox.getText().toString(), 2, System.currentTimeMillis() + "");
        } else {
            Toast.makeText(this, "Empty Message Not Allowed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a receiver that turns a send result into an update of the pending row. OK keeps the
     * type, and the four listed error codes turn type 2 into 5 and any other type into 10. Other
     * codes change nothing. The receiver unregisters itself after its first result.
     */
    private void initSentReceiver(String address, String msg, String time, int type) {

        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                String extraAddress = arg1.getStringExtra("address");
                System.out.println(extraAddress + "  Inner Senttt         " + arg1.getAction() + " RECEIVERRRRRRRRRRRRRRRRRRRRRRRRRRRR : " + msg + " COde:" + getResultCode());
                // The code is the result set for the broadcast, so it is read through
                // getResultCode, not from the extras.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:

                        chatAdp.updateChatBySentDate(new Chat(
                                address,
                                msg,
                                time,
                                time,
                                type,
                                threadId)
                        );

                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

                        chatAdp.updateChatBySentDate(new Chat(
                                address,
                                msg,
                                time,
                                time,
                                type == 2 ? 5 : 10,
                                threadId)
                        );

                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:

                        chatAdp.updateChatBySentDate(new Chat(
                                address,
                                msg,
                                time,
                                time,
                                type == 2 ? 5 : 10,
                                threadId)
                        );

                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        chatAdp.updateChatBySentDate(new Chat(
                                address,
                                msg,
                                time,
                                time,
                                type == 2 ? 5 : 10,
                                threadId)
                        );
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:

                        chatAdp.updateChatBySentDate(new Chat(
                                address,
                                msg,
                                time,
                                time,
                                type == 2 ? 5 : 10,
                                threadId)
                        );


                        break;
                }

                unregisterReceiver(sentReceiver);
            }
        };
    }

    public void sendSMS(String address, String message, int type, String time) {
        // The SMS_SENT result carries this message's details, so each result finds its own message
        // even when the next one was sent before it came.
        Intent sent = new Intent("SMS_SENT").putExtra("address", address).putExtra("body", message)
                .putExtra("type", type).putExtra("date", time);
        try {
            SmsManager smgr = SmsManager.getDefault();

            // The row is added with "Sending..." in the date slot, and time is passed along as
            // well. A later updateChatBySentDate call builds a Chat with the same address, body and
            // time, with time in both slots.
            chatAdp.addChat(new Chat(
                    address,
                    message,
                    "Sending...",
                    time,
                    type,
                    threadId)
            );

            // addChat has just added a row, so the index is at least 0.
            binding.chatRecycler.smoothScrollToPosition(chatAdp.list.size() - 1);
            ArrayList<String> parts = smgr.divideMessage(message);
            ArrayList<PendingIntent> intents = new ArrayList<>();
            // sent_data_broadcast carries the same four extras and goes out before the send.
            // onResume registers sentGlobleReceiver for this action as well.
            Intent i = new Intent("sent_data_broadcast");
            i.putExtra("address", address);
            i.putExtra("body", message);
            i.putExtra("type", type);
            i.putExtra("date", time);
            sendBroadcast(i);
            // One PendingIntent serves every part that divideMessage produced. Its result comes
            // back as the SMS_SENT action, which sentGlobleReceiver is registered for in onResume.
            // Each message has its own request code, so its details are not those of another.
            intents.add(PendingIntent.getBroadcast(this, time.hashCode(), sent, 0));

            // A null service center uses the default one. With no delivery intents, only the sent
            // result comes back.
            smgr.sendMultipartTextMessage(address, null, parts, intents, null);

        } catch (Exception e) {
            e.printStackTrace();
            // A send that throws reaches no radio, so it is answered later as a failure from the
            // radio: the row shows "Not Sent! Retry" and the message is stored as failed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // initialCode is what getResultCode returns in the receiving receiver, so it
                    // takes the generic failure path.
                    sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
                }
            });
        }

        // The box is cleared either way; Retry puts a failed text back into it.
        binding.chatMsgBox.setText("");
    }

    /**
     * Sends the text's bytes, in the platform's default charset, as a data SMS to port 8091. With
     * no sent or delivery intents, no result comes back.
     */
    private void sendDataMsg(String address, String lastMsg) {
        SmsManager smgr = SmsManager.getDefault();
        short port = 8091;
        byte[] data = lastMsg.getBytes();
        smgr.sendDataMessage(address, null, port, data, null, null);


    }

    @Override
    public void onSent(String address, String body, String time, int type) {
        System.out.println(chatAdp.list.size() + "       SENT        " + body);
        chatAdp.updateChatBySentDate(new Chat(address, body, time, time, type, threadId));
    }

    @Override
    public void onGenericFailed(String address, String body, String time, int type) {
        System.out.println(address + "       GEN FAiled        " + body);
        // Failure maps type 2 to 5 and any other type to 10. Example: a voice message of type 9
        // becomes 10, which onDateClick later resends as 9.
        chatAdp.updateChatBySentDate(new Chat(address, body, time, time, type == 2 ? 5 : 10, threadId));
    }

    @Override
    public void onNoService(String address, String body, String time, int type) {
        // Same mapping as the generic failure: a text becomes 5 and a voice message becomes 10.
        chatAdp.updateChatBySentDate(new Chat(address, body, time, time, type == 2 ? 5 : 10, threadId));
    }

    @Override
    public void onNullPdu(String address, String body, String time, int type) {
        chatAdp.updateChatBySentDate(new Chat(address, body, time, time, type == 2 ? 5 : 10, threadId));
    }

    @Override
    public void onRadioOff(String address, String body, String time, int type) {
        chatAdp.updateChatBySentDate(new Chat(address, body, time, time, type == 2 ? 5 : 10, threadId));
    }
}
