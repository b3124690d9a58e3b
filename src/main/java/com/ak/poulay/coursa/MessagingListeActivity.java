/*
 * Shows the chat between the user and one driver for one course and sends new messages. onCreate
 * fills the profile fields through update_sharpref, takes the course and driver from the Intent,
 * and then starts the first load. recupererMessages rebuilds ListElements and a fresh adapter from
 * the server's full list each time. envoyerMessage posts the field's text and, on an "ok" reply,
 * starts a reload. ListElements is shared by the network callbacks and the delayed scroll tasks,
 * so each scroll task checks its size again when it runs.
 */
package com.ak.poulay.coursa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.Message;
import com.ak.poulay.coursa.model.MyAdapterMessaging;
import com.ak.poulay.coursa.model.RestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Chat screen for one course (id_course) with one driver. The whole conversation is reloaded on
 * open, on each local "message_recu" broadcast, which BoundService sends for the server's event,
 * and after each successful send; messages are never appended one by one.
 */
public class MessagingListeActivity extends AppCompatActivity implements MyAdapterMessaging.OnItemClicked{

    /**
     * Backs the adapter. It is cleared and refilled in place on each reload, and the scroll
     * handlers read its size to find the last row.
     */
    List<Message> ListElements = new ArrayList<>();

    TextView messageText;

    APIService apiService;

    SharedPreferences sharedPref;

    MyAdapterMessaging mAdapter;
    RecyclerView rv;

    /**
     * The profile values come from update_sharpref. id_course, id_driver and nom_driver come from
     * the launching Intent and are null when an extra is absent.
     */
    String user_id,user_telephone,user_nom,user_prenom,user_date_naissance,photo_profil_url,nom_driver,id_course;
    String code_secret,code_cache_user_id;
    String id_driver;

    View view_send_message;
    ImageView image_send_message;
    EditText message_edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_liste);

        // Assumes the theme provides an action bar, because getSupportActionBar() returns null
        // otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = findViewById(R.id.mes_msgs_rv);

        message_edittext = findViewById(R.id.message_edittext);

        view_send_message = findViewById(R.id.view_send_message);
        image_send_message = findViewById(R.id.image_send_message);


        // Must run before the parse below and before any request, because it assigns sharedPref
        // and user_id; with sharedPref still null, recupererMessages would throw.
        update_sharpref();

        apiService = RestClient.getClient().create(APIService.class);


        rv.setLayoutManager(new LinearLayoutManager(this));

        // A missing user_id is stored as "", and Integer.parseInt("") throws
        // NumberFormatException, which ends onCreate. Otherwise "5" becomes "80".
        code_cache_user_id = String.valueOf(Integer.parseInt(user_id)*16);
        code_secret = "CODE_SECRET_PLACEHOLDER";

        Intent intent = getIntent();
        id_course = intent.getStringExtra("id_course");
        id_driver = intent.getStringExtra("id_driver");
        nom_driver = intent.getStringExtra("nom_driver");
        setTitle(nom_driver);

        // Opening a chat resets the stored unread-message counter to "0".
        sharedPref.edit().putString(getString(R.string.preference_file_key)+".notif_messages", "0").apply();

        // The load is asynchronous, so ListElements stays empty until the reply arrives; both
        // scroll handlers below allow for that.
        recupererMessages();

        message_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.i("resultat","FOCUSSS = "+hasFocus);
                if(hasFocus && ListElements.size() > 0) {
                    // Scroll to the last message once the keyboard is shown
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because a reload during the 400 ms may have cleared
                            // the list, and position -1 is not a valid scroll target.
                            if(ListElements.size() > 0) {
                                rv.smoothScrollToPosition(ListElements.size() - 1);
                            }
                        }
                    }, 400);
                }
            }
        });

        // A focus listener fires only when focus changes, so a tap on the field while it is
        // already focused reaches only this click handler.
        message_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(ListElements.size() > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(ListElements.size() > 0) {
                                rv.smoothScrollToPosition(ListElements.size() - 1);
                            }
                        }
                    }, 400);
                }
            }
        });

        view_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                envoyerMessage();
            }
        });

        image_send_message.setColorFilter(Color.WHITE);


        // The receiver is registered here and removed in onDestroy, so it keeps reloading while
        // the screen is stopped but still alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast_message_recu,
                new IntentFilter("message_recu"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast_message_recu);
        super.onDestroy();
    }

    /**
     * Initialised with the instance, before onCreate runs, so the field is never null when it is
     * registered or unregistered. The broadcast's extras are ignored.
     */
    private BroadcastReceiver broadcast_message_recu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recupererMessages();
        }
    };

    /**
     * Each key is the preference file name plus a suffix, for example name + ".user_id". A missing
     * key yields "".
     */
    public void update_sharpref(){
        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        user_id = sharedPref.getString(getString(R.string.preference_file_key) + ".user_id", "");

        user_telephone = sharedPref.getString(getString(R.string.preference_file_key) + ".user_telephone", "");
        user_nom = sharedPref.getString(getString(R.string.preference_file_key) + ".user_nom", "");
        user_prenom = sharedPref.getString(getString(R.string.preference_file_key) + ".user_prenom", "");
        user_date_naissance = sharedPref.getString(getString(R.string.preference_file_key) + ".user_date_naissance", "");
        photo_profil_url = sharedPref.getString(getString(R.string.preference_file_key) + ".photo_profil_url", "");

    }

    /**
     * The token and device id are read again on each call, so a value stored after the screen
     * opened is still used.
     */
    private void recupererMessages(){
        Log.i("resultat","RECUPERER MESSAGES ");

        String authtoken, deviceid;

        authtoken = sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal", "");
        deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid", "");
        apiService.recupererMessages("0",id_course,deviceid,authtoken).enqueue(new Callback<List<Message>>() {
            @Override
            public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
                // An error status comes without a body: it is reported as a failure and the
                // displayed messages stay.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                // Clearing first means a failed call leaves the old rows, but a successful reply
                // replaces them. A new adapter is attached before the refill, so the range notify
                // below describes the whole list.
                ListElements.clear();
                mAdapter = new MyAdapterMessaging(ListElements);
                rv.setAdapter(mAdapter);
                mAdapter.setOnClick(MessagingListeActivity.this);

                // An empty reply leaves the list cleared, so the screen shows no messages.
                if(response.body().size() > 0){
                    ListIterator<Message> listItr = response.body().listIterator();
                    while(listItr.hasNext()){
                        Message mess = listItr.next();

                        String message = mess.getMessage();
                        String date = mess.getDateMessage();
                        String heure = mess.getHeureMessage();
                        String origine = mess.getOrigine();


                        // Only the text, date, time and origin are copied into the displayed
                        // objects.
                        Message messageobj = new Message(message,date,heure,origine);
                        ListElements.add(messageobj);
                    }
                    // The whole list is announced as one insertion from 0. For example, 12
                    // messages announce rows 0 to 11.
                    mAdapter.notifyItemRangeInserted(0,ListElements.size());

                    if (ListElements.size() > 0) {
                        // Jumps without animation to the newest message, which is last in the
                        // server's order.
                        rv.scrollToPosition(ListElements.size() - 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Message>> call, Throwable t) {
                // Also reached for an error status, through the manual call in onResponse.
                Toast.makeText(MessagingListeActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Sends the field's current text. The server signals success with "ok" in the reply's message
     * field; any other value leaves the field untouched. An error status is reported as a
     * failure.
     */
    private void envoyerMessage(){

        String authtoken, deviceid;

        authtoken = sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal", "");
        deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid", "");

        Log.i("resultat","ENVOYER MESSAGE ");
        // Captured as final so the callback can compare it with what the field holds when the
        // reply arrives.
        final String msg_envoye = message_edittext.getText().toString();
        apiService.envoyerMessage("0",id_course,id_driver,msg_envoye,deviceid,authtoken).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if("ok".equals(response.body().getMessage())){

                    // The broadcast carries the text that was sent. The field is cleared after the
                    // broadcast and the reload have been started, unless more was typed meanwhile.
                    Intent intent = new Intent("broadcast_message_envoyer");
                            // You can also include some extra data.
                    intent.putExtra("message", msg_envoye);
                    // LocalBroadcastManager delivers only inside this app process.
                    LocalBroadcastManager.getInstance(MessagingListeActivity.this).sendBroadcast(intent);

                    recupererMessages();
                    if (message_edittext.getText().toString().equals(msg_envoye)) message_edittext.setText("");
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                Toast.makeText(MessagingListeActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Tapping a message does nothing.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
