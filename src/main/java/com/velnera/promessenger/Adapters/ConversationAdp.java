/*
 * Shows a list of Conversation objects as RecyclerView rows and keeps that list in step with the
 * rows. The adapter keeps the very list the caller passes in, so every method here that adds,
 * removes, moves or flags an item changes the caller's list too. Each change is followed by the
 * matching notify call, so only the affected rows are rebound. Row taps and long presses go to a
 * ConversationClickListener along with the item at the row's current position. Selection is a
 * per-item flag drawn as a gray background; isSelectionOn gates toggling through setSelect,
 * onSelection turns it on and removeSelected turns it off.
 */
package com.velnera.promessenger.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Contact.Contacts;
import com.velnera.promessenger.Models.Conversation;
import com.velnera.promessenger.R;
import com.velnera.promessenger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdp extends RecyclerView.Adapter<ConversationAdp.Holder> {
    private Context context;
    public List<Conversation> list;
    private Utils utils;
    private Contacts contacts;
    private ConversationClickListener clickListener;
    /**
     * While false, setSelect does nothing; deSelectAll and selectAll leave this flag as it is.
     */
    public boolean isSelectionOn = false;

    public ConversationAdp() {
    }

    public ConversationAdp(Context context, List<Conversation> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only this constructor creates utils, contacts and the click listener, which initMsg and the
     * row handlers use.
     */
    public ConversationAdp(Context context, List<Conversation> list, ConversationClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        utils = new Utils(context);
        contacts = new Contacts(context);
    }


    @NonNull
    @Override
    public ConversationAdp.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationAdp.Holder holder, int position) {
        initMsg(holder,list.get(position),position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView body;
        private TextView date;
        private ImageView img;
        private CardView layout;
        /**
         * Looks up the row's views once, so each bind only sets their contents.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.conv_title);
            body = itemView.findViewById(R.id.conv_body);
            date = itemView.findViewById(R.id.conv_date);
            img = itemView.findViewById(R.id.conv_img);
            layout = itemView.findViewById(R.id.conversation_list_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it follows moves such as updateConversationAndGotoTop. A row being removed has
                    // no position and takes no click.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    clickListener.onItemClick(list.get(getAdapterPosition()),getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
                    clickListener.onItemLongClick(list.get(getAdapterPosition()),getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Read 0 gives a bold title and body, up to four lines and the unread icon. Read 1 gives
     * normal text, one line and the read icon. Any other value gives normal text, four lines and
     * the unread icon.
     */
    private void initMsg(Holder holder, Conversation conversation,int position){
        holder.title.setTypeface(null,conversation.getRead() == 0?Typeface.BOLD:Typeface.NORMAL);
        holder.body.setTypeface(null,conversation.getRead() == 0?Typeface.BOLD:Typeface.NORMAL);
        holder.body.setMaxLines(conversation.getRead() == 1?1:4);
        holder.img.setImageResource(conversation.getRead() == 1?R.drawable.read_icon:R.drawable.unread_icon);

        // The title is the name that Contacts returns for the address.
        holder.title.setText(contacts.getContactName(conversation.getAddress()));
        // Type 1 shows the snippet as it is; every other type prefixes it with "You: ".
        holder.body.setText(conversation.getType() == 1?conversation.getSnippit():"You: "+conversation.getSnippit());
        // The length check keeps substring(0,6) from throwing on a shorter snippet. A snippet
        // whose first six characters equal the fixed prefix is shown as a voice message label
        // instead, with the same "You: " rule.
        if (conversation.getSnippit().length() >= 6){
            if (conversation.getSnippit().substring(0,6).equals("sZe@v/")){
                holder.body.setText(conversation.getType() == 1?"\uD83C\uDFB5Voice Message":"You: \uD83C\uDFB5Voice Message");
            }
        }
        // Types 5 and 10 show "Send Failed" in red instead of the time; all other types show the
        // formatted date in black.
        holder.date.setText(conversation.getType() == 5 || conversation.getType() == 10?"Send Failed":utils.toTime(conversation.getDate()));
        holder.date.setTextColor(ContextCompat.getColor(context,conversation.getType() == 5 || conversation.getType() == 10?R.color.red:R.color.black));

        holder.layout.setBackgroundColor(ContextCompat.getColor(context,conversation.isSelect() ? R.color.gray:R.color.white));
    }

    public void setSelect(int pos){
        if (isSelectionOn){
            // Flips the flag, so a second call on the same row unselects it.
            list.get(pos).setSelect(!list.get(pos).isSelect());
            notifyItemChanged(pos);
        }
    }
    /**
     * Turning the mode on before toggling lets the first long press select its row; while the mode
     * is already on, this only toggles.
     */
    public void onSelection(int pos){
        if (!isSelectionOn){
            isSelectionOn = true;
        }
        setSelect(pos);
    }
    /**
     * Clears the flag whether or not selection mode is on.
     */
    public void setUnSelected(int pos){
        list.get(pos).setSelect(false);
        notifyItemChanged(pos);
    }
    /**
     * Moves a conversation to the top with new data. For position 3, items 0 to 2 shift to 1 to 3.
     * notifyItemMoved animates the move, and notifyItemChanged(0) rebinds the row, since the move
     * alone would keep showing its old contents.
     */
    public void updateConversationAndGotoTop(Conversation newData,int position){
        list.remove(position);
        list.add(0,newData);
        notifyItemMoved(position,0);
        notifyItemChanged(0);
    }
    /**
     * Changes only the data and sends no notify call, so the row keeps its old look until it is
     * next bound.
     */
    public void markRead(int pos){
        list.get(pos).setRead(1);
        list.get(pos).setSeen(1);
    }
    /**
     * Runs size passes, and each pass restarts the scan and removes the first selected item, so
     * indices stay valid after every removal. Passes beyond the number of selected items find
     * nothing; with fewer passes, some selected items stay.
     */
    public void removeSelected(int size){
        try {
            for (int i=0; i< size; i++ ) {
                for (int j=0;j<list.size();j++) {
                    if (list.get(j).isSelect()){
                        list.remove(j);
                        notifyItemRemoved(j);
                        break;
                    }
                }
            }
            isSelectionOn = false;
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            isSelectionOn = false;
        }
    }
    public void addConversations(List<Conversation> data){
        list.addAll(data);
        notifyDataSetChanged();
    }
    public void addConversationToTop(Conversation data){
        list.add(0,data);
        notifyItemInserted(0);
    }
    public void removeChat(int pos){
        list.remove(pos);
        notifyItemRemoved(pos);
    }
    public void removeAll(){
        list.clear();
        notifyDataSetChanged();
    }
    public void deSelectAll(){
        for (Conversation conversation:list){
            if (conversation.isSelect()){
                conversation.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }
    public void selectAll(){
        for (Conversation conversation:list){
            conversation.setSelect(true);
        }
        notifyDataSetChanged();
    }
    public int getSelectedCount(){
        int count = 0;
        for (Conversation conversation:list){
            if (conversation.isSelect()){
                count+=1;
            }
        }
        return count;
    }
    public List<Long> getSelectedThreadIds(){
        List<Long> ids = new ArrayList<>();
        for (Conversation conversation:list){
            if (conversation.isSelect()){
                ids.add(conversation.getThreadId());
            }
        }
        return ids;
    }
    /**
     * Searches the list argument, not the adapter's list, and changes neither. A match is a
     * case-insensitive substring of the address or the snippet, so empty text matches every item.
     */
    public List<Conversation> filterList(String text,List<Conversation> list) {
        List<Conversation> res = new ArrayList<>();
        for (Conversation d : list) {
            if (d.getAddress().toLowerCase().contains(text.toLowerCase()) ||
                    d.getSnippit().toLowerCase().contains(text.toLowerCase())){
                res.add(d);
            }
        }
        return res;
    }

    /**
     * Refills the same list object, so the caller's reference stays valid. Passing this adapter's
     * own list leaves it empty, because clear runs first.
     */
    public void updateAllConversation(List<Conversation> data){
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public interface ConversationClickListener{
        /**
         * pos is the adapter position at the moment of the click.
         */
        void onItemClick(Conversation data,int pos);
        void onItemLongClick(Conversation data,int pos);
    }
}
