/*
 * Shows a conversation in a RecyclerView, mapping each Chat's numeric type to one of four row
 * layouts: sent text, received text, sent voice and received voice. getItemViewType picks the
 * layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the row to
 * an init method that sets bubble, time text and colours from the chat's select flag and type.
 * Each holder forwards taps, long taps, date taps and, on voice rows, play taps to the
 * ChatClickListener with the item's position at tap time. Selection is driven by onSelection and
 * setSelect, while the add, update and remove methods edit the shared list and then fire the
 * matching notify call so the view stays in step.
 */
package com.velnera.promessenger.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Models.Chat;
import com.velnera.promessenger.ProAudio.ProAudio;
import com.velnera.promessenger.R;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Raw adapter type, so onBindViewHolder casts the holder to the concrete class that
 * onCreateViewHolder made for the same view type.
 */
public class ChatAdp extends RecyclerView.Adapter{

    //5 failed to send
    //8 received
    //9 sent
    //10 failed to send

    private final int TYPE_MY_CHAT = 98;
    /**
     * View-type ids, separate from the chat type codes they are derived from; getItemViewType
     * returns 0 for a chat type it does not map.
     */
    private final int TYPE_OTHER_CHAT = 99;
    private final int TYPE_MY_VOICE = 100;
    private final int TYPE_OTHER_VOICE = 101;
    /**
     * The adapter edits this list in place, so a caller holding the same reference sees every add,
     * update and remove.
     */
    public List<Chat> list;
    private Context context;
    /**
     * Gate for setSelect; onSelection switches it on and removeSelected switches it back off.
     */
    public boolean isSelectionOn = false;
    private ChatClickListener chatClickListener;
    private Utils utils;
    private ProAudio proAudio;

    public interface VoiceClickListener{
        void onPlayPauseClick(Chat chat, int position);
    }

    private RecyclerView.ViewHolder holder;
    /**
     * Static, so shared by every adapter instance; -1 never equals a row position, so initMyVoice
     * treats every row as not playing until it is set.
     */
    public static int currentPlayingPosition = -1;
    private MediaPlayer mediaPlayer;

    public interface ChatClickListener{
        void onChatClick(Chat chat, int position);
        void onChatLongClick(Chat chat, int position);
        void onDateClick(Chat chat, int position);
        void onPlayPauseClick(ImageView image, SeekBar seekBar, Chat chat, int position);
    }

    public ChatAdp() {
    }

    /**
     * Also builds the Utils that the bind methods use to format chat times and to decode voice
     * data.
     */
    public ChatAdp(Context context, List<Chat> list, ChatClickListener chatClickListener) {
        this.context = context;
        this.list = list;
        this.chatClickListener = chatClickListener;
        proAudio = new ProAudio(context);
        utils = new Utils(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type, including the 0 that getItemViewType returns for an unmapped chat
        // type, falls to the received-voice layout.
        if(viewType == TYPE_MY_CHAT){
            View view = LayoutInflater.from(context).inflate(R.layout.my_chat_list_item, parent, false);
            return new MyChatHolder(view);
        }else if(viewType == TYPE_OTHER_CHAT){
            View view = LayoutInflater.from(context).inflate(R.layout.other_chat_list_item, parent, false);
            return new OtherChatHolder(view);
        }else if (viewType == TYPE_MY_VOICE){
            View view = LayoutInflater.from(context).inflate(R.layout.my_voice_list_item, parent, false);
            return new MyAudioHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.other_voice_list_item, parent, false);
            return new OtherAudioHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A view type of 0 matches no branch, so such a row keeps whatever its recycled holder
        // last showed.
        Chat chat = list.get(position);
        if(getItemViewType(position) == TYPE_MY_CHAT){
            initMyChats((MyChatHolder)holder, chat);
        }else if(getItemViewType(position) == TYPE_MY_VOICE){
            initMyVoice((MyAudioHolder) holder, chat, position);

        }else if(getItemViewType(position) == TYPE_OTHER_VOICE){
            initOtherVoice((OtherAudioHolder)holder, chat, position);
        }else if(getItemViewType(position) == TYPE_OTHER_CHAT){
            initOtherChats((OtherChatHolder)holder, chat);
        }
    }

    /**
     * Holder for a sent voice note; listeners are wired once per holder and look up the chat by
     * getAdapterPosition at tap time, so a recycled or moved holder reports its current item.
     */
    private class MyAudioHolder extends RecyclerView.ViewHolder{

        private ImageView playBtn;
        private SeekBar seekBar;
        private TextView date;
        private LinearLayout layout;

        private MyAudioHolder(@NonNull View view) {
            super(view);
            playBtn = view.findViewById(R.id.my_voice_btn);
            seekBar = view.findViewById(R.id.my_seekBar);
            date = view.findViewById(R.id.my_voice_date);
            layout = view.findViewById(R.id.my_voice_layout);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onChatClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    chatClickListener.onChatLongClick(list.get(getAdapterPosition()), getAdapterPosition());
                    return true;
                }
            });

            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onDateClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            // Passes this row's own button and seek bar so the listener can show play state and
            // progress in the right row.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onPlayPauseClick(playBtn, seekBar, list.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Same wiring as MyAudioHolder, bound to the received-voice layout ids.
     */
    private class OtherAudioHolder extends RecyclerView.ViewHolder{

        private ImageView playBtn;
        private SeekBar seekBar;
        private TextView date;
        private LinearLayout layout;

        private OtherAudioHolder(@NonNull View view) {
            super(view);
            playBtn = view.findViewById(R.id.other_voice_btn);
            seekBar = view.findViewById(R.id.other_seekBar);
            date = view.findViewById(R.id.other_voice_date);
            layout = view.findViewById(R.id.other_voice_layout);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onChatClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    chatClickListener.onChatLongClick(list.get(getAdapterPosition()), getAdapterPosition());
                    return true;
                }
            });

            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onDateClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onPlayPauseClick(playBtn, seekBar, list.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Resets the row to idle on every bind because holders are recycled: play icon, disabled seek
     * bar with zero progress and zero max.
     */
    private void initMyVoice(final MyAudioHolder holder, Chat chat, final int position){
        holder.layout.setBackgroundResource(chat.isSelect() ? R.drawable.my_chat_ubble_selected : (R.drawable.my_bubble));
        // Type 10 shows the retry text in red instead of the time; a chat of type 9 shows
        // utils.toTime(date) in black.
        holder.date.setText(chat.getType() == 10 ? "Not Sent! Retry" : utils.toTime(chat.getDate()));
        holder.date.setTextColor(ContextCompat.getColor(context, (chat.getType() == 10 ? R.color.red : R.color.black)));
        // Both views are tagged with the position they are bound to.
        holder.playBtn.setTag(position);
        holder.seekBar.setTag(position);
        holder.playBtn.setImageResource(R.drawable.play_icon);
        holder.seekBar.setEnabled(false);
        holder.seekBar.setProgress(0);
        holder.seekBar.setMax(0);

        if(currentPlayingPosition != position){
            System.out.println(currentPlayingPosition+"UPDATEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE"+position);
        }
        chat.getDate().equals("Sending...");
    }
    /**
     * Plays a sent voice note through the given player, first writing the decoded file when it is
     * missing from the Sent folder under StaticData.basePath. The player must be idle, since
     * setDataSource is called without a reset; an IOException or IllegalStateException is only
     * printed and leaves the icon unchanged.
     */
    private void prepareVoice(final ImageView play, final SeekBar seekBar, final Chat chat, MediaPlayer mp){
        String path = StaticData.basePath + "/.Pro Messenger/Sent/" + chat.getDate() + ".amr";
        if(!isHaveFile(chat.getDate(), "sent")){
            utils.decodeAndSave(chat.getBody(), chat.getDate_Sent(), "/.Pro Messenger/Sent/");
        }
        // Tags the seek bar with the position currently marked as playing.
        seekBar.setTag(currentPlayingPosition);

        try{
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
            playerUpdater(seekBar, play, mp);
            play.setImageResource(R.drawable.pause_icon);
        }catch (IOException | IllegalStateException e){
            e.printStackTrace();
        }
        // Registered after playback starts; on completion the player is reset to idle so it can
        // take a new data source, and the button returns to the play icon.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                play.setImageResource(R.drawable.play_icon);
            }
        });
    }

    /**
     * Received voice rows only get their time and selection bubble here; they have no
     * failed-to-send state.
     */
    private void initOtherVoice(final OtherAudioHolder holder, Chat chat, final int position){
        holder.date.setText(utils.toTime(chat.getDate()));
        holder.layout.setBackgroundResource(chat.isSelect() ? R.drawable.target_chat_bubble_selected : R.drawable.target_bubble);
        chat.getDate().equals("Sending...");
    }

    /**
     * Checks the Received folder when type is "received" and the Sent folder for any other value;
     * the file name is the date string plus .amr.
     */
    private boolean isHaveFile(String date, String type){
        String path = type.equals("received") ?
                (StaticData.basePath + "/.Pro Messenger/Received/" + date + ".amr") :
                (StaticData.basePath + "/.Pro Messenger/Sent/" + date + ".amr");
        return new File(path).exists();
    }
    /**
     * Built with the adapter, so it posts to the looper of the thread that constructed it.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Ties a seek bar and button to a playing MediaPlayer, with positions in steps of 100 ms: a
     * 12,345 ms clip gives a max of 123, and at 4,560 ms the bar shows 45. Progress is polled
     * every 100 ms, starting 500 ms after this call, for as long as the runnable stays posted.
     */
    private void playerUpdater(final SeekBar seekBar, final ImageView btn, final MediaPlayer mediaPlayer){

        seekBar.setMax(mediaPlayer.getDuration()/100);
        btn.setImageResource(R.drawable.pause_icon);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(mediaPlayer != null){
                    int currentPosition =  mediaPlayer.getCurrentPosition()/100;
                    seekBar.setProgress(currentPosition);
                    handler.postDelayed(this, 100);
                }
            }
        };

        handler.postDelayed(runnable, 500);

        // Only user drags reach the player; progress set by the poll arrives with fromUser false
        // and is ignored.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(mediaPlayer != null && fromUser){
                    mediaPlayer.seekTo(progress/100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Shows the play icon while the user drags, and the pause icon again on release if
                // playback is still running.
                if(mediaPlayer.isPlaying()){
                    btn.setImageResource(R.drawable.play_icon);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mediaPlayer.isPlaying()){
                    btn.setImageResource(R.drawable.pause_icon);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btn.setImageResource(R.drawable.play_icon);
                handler.removeCallbacks(runnable);
            }
        });
    }

    /**
     * Sent text row: type 5 shows the retry text in red whether or not the row is selected;
     * otherwise the date is the primary colour when selected and black when not.
     */
    private void initMyChats(final MyChatHolder holder, Chat chat) {
        holder.body.setText(chat.getBody());
        holder.layout.setBackgroundResource(chat.isSelect() ? R.drawable.my_chat_ubble_selected : (R.drawable.my_bubble));
        holder.date.setText(chat.getType() == 5 ? "Not Sent! Retry" : utils.toTime(chat.getDate()));
        holder.body.setTextColor(chat.isSelect() ? ContextCompat.getColor(context, R.color.colorPrimary) : ContextCompat.getColor(context, R.color.black));
        if(chat.isSelect()){
            holder.date.setTextColor(chat.getType() == 5 ? ContextCompat.getColor(context, R.color.red) : ContextCompat.getColor(context, R.color.colorPrimary));
        }else{
            holder.date.setTextColor(chat.getType() == 5 ? ContextCompat.getColor(context, R.color.red) : ContextCompat.getColor(context, R.color.black));
        }
        Linkify.addLinks(holder.body, Linkify.ALL);
        Pattern tel=Pattern.compile("([\\d|(][\\h|(\\d{3})|.|\\-|\\d]{4,}\\d{4,})",Pattern.CASE_INSENSITIVE);
        LinkifyCompat.addLinks(holder.body, tel, "tel://", null, null, null);
    }

    /**
     * Received text row uses a gray date and white body when not selected and the primary colour
     * for both when selected; there is no failed state here.
     */
    private void initOtherChats(final OtherChatHolder holder, Chat chat) {
        holder.body.setText(chat.getBody());
        holder.date.setText(utils.toTime(chat.getDate()));
        holder.layout.setBackgroundResource(chat.isSelect() ? R.drawable.target_chat_bubble_selected : R.drawable.target_bubble);
        holder.date.setTextColor(chat.isSelect() ? ContextCompat.getColor(context, R.color.colorPrimary) : ContextCompat.getColor(context, R.color.gray));
        holder.body.setTextColor(chat.isSelect() ? ContextCompat.getColor(context, R.color.colorPrimary) : ContextCompat.getColor(context, R.color.white));
        Linkify.addLinks(holder.body, Linkify.ALL);
    }

    /**
     * Maps chat types to view types: 1 to received text, 2 and 5 to sent text, 8 to received
     * voice, 9 and 10 to sent voice; any other code yields 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(list.get(position).getType() == 1){
            return TYPE_OTHER_CHAT;
        }
        else if(list.get(position).getType() == 2 || list.get(position).getType() == 5){
            return TYPE_MY_CHAT;
        }else if(list.get(position).getType() == 9 || list.get(position).getType() == 10){
            return TYPE_MY_VOICE;
        }else if(list.get(position).getType() == 8){
            return TYPE_OTHER_VOICE;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Toggles one chat's select flag and redraws only that row; does nothing while selection mode
     * is off.
     */
    public void setSelect(int position){
        if(isSelectionOn){
            list.get(position).setSelect(!list.get(position).isSelect());
            notifyItemChanged(position);
        }
    }

    private class MyChatHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;
        private TextView  body, date;
        private MyChatHolder(@NonNull View view) {
            super(view);
            layout = view.findViewById(R.id.my_chat_layout);
            body = view.findViewById(R.id.my_chat_text);
            date = view.findViewById(R.id.my_chat_date);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onChatClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    chatClickListener.onChatLongClick(list.get(getAdapterPosition()), getAdapterPosition());
                    return true;
                }
            });

            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onDateClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    private class OtherChatHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;
        private TextView body, date;
        private OtherChatHolder(@NonNull View view) {
            super(view);
            layout = view.findViewById(R.id.other_chat_layout);
            body = view.findViewById(R.id.other_chat_text);
            date = view.findViewById(R.id.other_chat_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onChatClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    chatClickListener.onChatLongClick(list.get(getAdapterPosition()), getAdapterPosition());
                    return true;
                }
            });

            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatClickListener.onDateClick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Turns selection mode on if needed and then toggles the item, so the first call both enters
     * the mode and selects that chat.
     */
    public void onSelection(int position){
        if(isSelectionOn){
            setSelect(position);
        }else{
            isSelectionOn = true;
            setSelect(position);
        }
    }

    /**
     * Each chat is inserted at index 0 in turn, so the batch ends up reversed at the top: adding
     * [a, b, c] to [x] gives [c, b, a, x]. One range notification then covers all model.size() new
     * rows.
     */
    public void addChats(List<Chat> model){
        for(Chat chat : model){
            list.add(0, chat);
        }
        notifyItemRangeInserted(0, model.size());
    }

    /**
     * Appends and notifies only the new last position.
     */
    public void addChat(Chat chat){
        list.add(chat);
        notifyItemInserted(list.size()-1);
    }

    public void addChat(Chat chat, String tag){
        list.add(chat);
        notifyItemInserted(list.size()-1);
    }

    /**
     * Replaces whatever chat is last, so the list must not be empty; on an empty list set(-1, ...)
     * throws IndexOutOfBoundsException.
     */
    public void updateChat(Chat chat){
        list.set(list.size()-1, chat);
        notifyItemChanged(list.size()-1);
    }

    /**
     * After a short delay, replaces the newest chat whose sent date matches the given chat's date.
     */
    public void updateChatBySentDate(final Chat chat){
        // A Handler built with no looper argument binds to the calling thread's looper, so this
        // must be called from a thread that has one.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                System.out.println(list.size() + " ON UPDATION " + "                    " +
                        "LIST SIZE "+list.get(list.size()-1).getDate_Sent());
                // Scans from the newest chat backwards and stops at the first match, so with
                // duplicate sent dates only the latest is replaced; with no match nothing changes.
                // The print above reads the last item, so the list must not be empty when this
                // runs.
                int size = list.size()-1;
                while (size>=0) {
                    if (list.get(size).getDate_Sent().equals(chat.getDate())) {
                        list.set(size, chat);
                        notifyItemChanged(size);
                        break;
                    } else {
                        size--;
                    }
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Clears every select flag and redraws all rows; isSelectionOn is left as it was.
     */
    public void deSelectAll(){
        for(Chat chat : list){
            if(chat.isSelect()){
                chat.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collects ids in list order; the local list shadows the adapter's field, which is reached as
     * this.list.
     */
    public List<Integer> getSelectedIds(){
        List<Integer> list = new ArrayList<>();
        for(Chat chat : this.list){
            if(chat.isSelect()){
                list.add(chat.getId());
            }
        }
        return list;
    }

    /**
     * Each of the count passes removes the first selected chat from the front and notifies that
     * index; with fewer passes than selected chats some stay, and extra passes find nothing.
     * Selection mode ends afterwards.
     */
    public void removeSelected(int count){
        try{
            for(int i = 0; i < count; i++){
                for(int j=0; j<list.size(); j++){
                    if(list.get(j).isSelect()){
                        list.remove(j);
                        notifyItemRemoved(j);
                        break;
                    }
                }
            }
            isSelectionOn = false;
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    public void selectAll(){
        for(Chat chat : list){
            chat.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the body of the selected chat with the highest index, or an empty string when
     * nothing is selected.
     */
    public String getCheckedText(){
        String text = "";
        for(int i = list.size()-1; i>=0; i--){
            if(list.get(i).isSelect()){
                text = list.get(i).getBody();
                break;
            }
        }
        return text;
    }

    /**
     * Same result as deSelectAll, but notifies only the rows whose flag changed.
     */
    public void setAllUnchecked(){
        for(int i=0; i<list.size(); i++){
            if(list.get(i).isSelect()){
                list.get(i).setSelect(false);
                notifyItemChanged(i);
            }
        }
    }

    public int getSelectedCount(){
        int count = 0;
        for(Chat chat : list){
            if(chat.isSelect()){
                count++;
            }
        }
        return count;
    }

    /**
     * Case-insensitive substring match on the body over the given list, not the adapter's; an
     * empty filter matches every chat. The adapter is unchanged until the result is passed to
     * updateAllChat.
     */
    public List<Chat> filterList(String filterd, List<Chat> chats) {
        List<Chat> filteredChats = new ArrayList<>();
        for(Chat chat : chats) {
            if(chat.getBody().toLowerCase().contains(filterd.toLowerCase())){
                filteredChats.add(chat);
            }
        }
        return filteredChats;
    }

    /**
     * Clears before copying, so passing the adapter's own list object would leave it empty.
     */
    public void updateAllChat(List<Chat> chats){
        list.clear();
        list.addAll(chats);
        notifyDataSetChanged();
    }
}
