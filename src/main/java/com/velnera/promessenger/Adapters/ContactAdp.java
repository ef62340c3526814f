/*
 * Lists contacts in a RecyclerView with one row layout showing name and address, and forwards row
 * taps to an optional contactListener. The list is held by reference: updateAllContact replaces
 * its contents in place and redraws, while filterList builds a new matching list from any source
 * for the caller to pass back in.
 */
package com.velnera.promessenger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnera.promessenger.Models.Contact;
import com.velnera.promessenger.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdp extends RecyclerView.Adapter<ContactAdp.Holder>{

    private Context context;
    private contactListener contactListener;
    public List<Contact> list;

    public interface contactListener{
        void onCLick(Contact contact, int position);
    }

    /**
     * Leaves the listener null, so the holder ignores row taps.
     */
    public ContactAdp(Context context, List<Contact> list) {
        this.context = context;
        this.list = list;
    }

    public ContactAdp(Context context, List<Contact> list, ContactAdp.contactListener contactListener) {
        this.context = context;
        this.list = list;
        this.contactListener = contactListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Contact contact = list.get(position);
        holder.name.setText(contact.getName());
        holder.address.setText(contact.getAddress());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private TextView name, address;
        private ImageView image;

        public Holder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.contact_name);
            address = view.findViewById(R.id.contact_address);
            image = view.findViewById(R.id.contact_img);
            // A tap hands the contact to the listener, when the adapter was given one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactListener != null)
                        contactListener.onCLick(list.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Matches the filter against the address with dashes and spaces removed, or against the name
     * ignoring case. Only the filter is lowercased and it keeps its spaces: for the address
     * "555-1234", the filter "55512" matches but "555 12" does not.
     */
    public List<Contact> filterList(String filterd, List<Contact> chats) {
        List<Contact> filteredChats = new ArrayList<>();
        for(Contact chat : chats) {
            if(chat.getAddress().replace("-", "").replace(" ", "").contains(filterd.toLowerCase())
                    || chat.getName().toLowerCase().contains(filterd.toLowerCase())){
                filteredChats.add(chat);
            }
        }
        return filteredChats;
    }

    /**
     * Clears before copying, so the source must be a different list object from the adapter's own.
     */
    public void updateAllContact(List<Contact> contacts){
        list.clear();
        list.addAll(contacts);
        notifyDataSetChanged();
    }
}
