/*
 * Shows the contacts returned by Contacts.getAllContacts in a searchable list and opens
 * ChatActivity for a tapped contact's address or a typed number, passing along any forwarded text
 * this screen received. A background AsyncTask builds the adapter, and onPostExecute attaches it
 * on the main thread. The search box's focus and text listeners share tempList with the adapter:
 * gaining focus snapshots the list, typing filters that snapshot, and losing focus restores it.
 * Until the adapter exists, these listeners only toggle the go button.
 */
package com.velnera.promessenger.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velnera.promessenger.Adapters.ContactAdp;
import com.velnera.promessenger.Contact.Contacts;
import com.velnera.promessenger.Database.DefDb;
import com.velnera.promessenger.Models.Contact;
import com.velnera.promessenger.R;
import com.velnera.promessenger.StaticData;
import com.velnera.promessenger.Utils.Utils;
import com.velnera.promessenger.databinding.ActivityPickContactBinding;

import java.util.ArrayList;
import java.util.List;

public class PickContact extends AppCompatActivity {
    
    private ActivityPickContactBinding binding;
    private DefDb defDb;
    private Contacts contacts;
    /**
     * Holds the adapter's full list, so each keystroke filters the complete set rather than the
     * previous filter result.
     */
    private List<Contact> tempList;
    private ContactAdp contactAdp;
    private Utils utils;
    /**
     * Null when the launching intent has no "forward_key" extra, in which case openChat adds no
     * forward extra.
     */
    private String forwardText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPickContactBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        getSupportActionBar().setTitle("Start Conversation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
        defDb = new DefDb(this);
        contacts = new Contacts(this);
        utils = new Utils(this);
        tempList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.contactRecycler.setLayoutManager(linearLayoutManager);
        forwardText = getIntent().getStringExtra("forward_key");
        
        // load contacts off the main thread, then attach the adapter
        new doInBack().execute();
        
        binding.searchContactBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters against tempList, which is only filled when the search box gains focus.
                // Before the contacts are loaded there is nothing to filter.
                if (contactAdp != null)
                    contactAdp.updateAllContact(contactAdp.filterList(s.toString(), tempList));
                // The go button shows only for non-empty text that StaticData.isNo accepts.
                // Clearing the box always hides it, whatever isNo returns.
                binding.contactGo.setVisibility(StaticData.isNo(s.toString()) && !s.toString().equals("") ? View.VISIBLE : View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        binding.searchContactBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the adapter's current list replaces tempList so searches
                // filter against it; on losing focus that list is restored to the adapter. Before
                // the contacts are loaded, onPostExecute takes the snapshot.
                if (contactAdp == null) return;
                if(hasFocus) {tempList.clear(); tempList.addAll(contactAdp.list);}
                else {contactAdp.updateAllContact(tempList);}
            }
        });
        
        binding.contactDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input type other than exactly TYPE_CLASS_TEXT becomes TYPE_CLASS_TEXT. So if
                // the layout sets a different type, the first tap switches to text rather than
                // phone.
                binding.searchContactBox.setInputType(binding.searchContactBox.getInputType() == InputType.TYPE_CLASS_TEXT ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
                
                // The icon shows the mode a tap will switch to: a dialpad in text mode and a
                // keyboard in phone mode.
                if(binding.searchContactBox.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    binding.contactDial.setImageResource(R.drawable.ic_baseline_dialpad_24);
                } else { binding.contactDial.setImageResource(R.drawable.ic_baseline_keyboard_24);}
            }
        });
        
        // The go button opens the chat for the typed number, as a contact tap does.
        binding.contactGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(binding.searchContactBox.getText().toString());
            }
        });
    }
    
    /**
     * Shared by contact taps and the go button. The chat screen receives the address under
     * "address_key".
     */
    private void openChat(String address) {
        Intent i = new Intent(getBaseContext(), ChatActivity.class);
        i.putExtra("address_key", address);
        if(forwardText != null)
            i.putExtra("forward_key", forwardText);
        startActivity(i);
    }
    
    /**
     * Uses a raw AsyncTask with no parameters or result. The only output is the contactAdp field,
     * which onPostExecute reads.
     */
    private class doInBack extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // The contact query runs here, off the main thread. contactAdp is assigned from the
            // background thread, which is why both search listeners guard against null.
            contactAdp = new ContactAdp(PickContact.this, contacts.getAllContacts(),new ContactAdp.contactListener() {
                @Override
                public void onCLick(Contact contact, int position) {
                    openChat(contact.getAddress());
                }
            });
            return null;
        }
        
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            binding.contactRecycler.setAdapter(contactAdp);
            // If the box gained focus before loading finished, the focus listener returned early,
            // so the snapshot that filtering needs is taken here instead.
            if (binding.searchContactBox.hasFocus()) {
                tempList.clear();
                tempList.addAll(contactAdp.list);
            }
        }
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
