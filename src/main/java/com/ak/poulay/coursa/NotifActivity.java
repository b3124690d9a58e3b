/*
 * Shows the user's notifications in a list that loads pages of the server's results as the user
 * scrolls, plus a referral banner built from a stored amount. recupererNotifications asks for page
 * number `page` and appends what it gets to publicationArrayList. The scroll listener advances
 * `page` and calls it again. isLoading and isLastPage gate those calls. Tapping a row opens
 * NotifPageActivity with that row's fields as extras.
 */
package com.ak.poulay.coursa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.MyAdapterNotif;
import com.ak.poulay.coursa.model.Notification;
import com.ak.poulay.coursa.model.RestClient;

import java.util.ArrayList;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NotifActivity extends AppCompatActivity implements MyAdapterNotif.OnItemClicked{

    /**
     * Only ever grows by appending, so adapter positions stay equal to list indexes.
     */
    ArrayList<Notification> publicationArrayList = new ArrayList<>();

    APIService apiService;

    MyAdapterNotif myAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout view_nothing_to_display;
    /**
     * isLoading is true while a request is pending; isLastPage stops further page requests once
     * set.
     */
    boolean isLoading;
    boolean isLastPage;
    /**
     * PAGE_SIZE is the expected page length: a shorter reply marks the end, and the scroll
     * listener needs at least this many rows. page starts at 1.
     */
    int PAGE_SIZE,page;

    TextView text_parrainage;

    String token_app,user_id,user_telephone,user_nom,user_prenom;
    String montant_parrainage_obtenir = "";

    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);

        PAGE_SIZE = 8;
        page = 1;

        recyclerView = findViewById(R.id.recyclerView);
        view_nothing_to_display = findViewById(R.id.view_nothing_to_display);
        text_parrainage = findViewById(R.id.text_parrainage);

        apiService = RestClient.getClient().create(APIService.class);

        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        user_id = sharedPref.getString(getString(R.string.preference_file_key) + ".user_id", "");
        user_telephone = sharedPref.getString(getString(R.string.preference_file_key) + ".user_telephone", "");
        user_nom = sharedPref.getString(getString(R.string.preference_file_key) + ".user_nom", "");
        user_prenom = sharedPref.getString(getString(R.string.preference_file_key) + ".user_prenom", "");
        token_app = sharedPref.getString(getString(R.string.preference_file_key) + ".token_app", "");

        montant_parrainage_obtenir = sharedPref.getString(getString(R.string.preference_file_key) + ".montant_parrainage_obtenir", "");

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        myAdapter = new MyAdapterNotif(publicationArrayList);

        recyclerView.setAdapter(myAdapter);

        // Attached after the adapter so that layoutManager.getItemCount() reflects the list.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);

        recupererNotifications();

        // Html.fromHtml renders the amount in bold. An empty stored amount leaves the bold part
        // blank.
        String header_parrainage = "Mais vous pouvez gagner <b>"+montant_parrainage_obtenir+"</b> en parrainant un ami qui n'utilise pas Coursa.";
        text_parrainage.setText(Html.fromHtml(header_parrainage));
    }

    public void parrainage_click(View view){
        Intent parrainageIntent = new Intent(NotifActivity.this, ParrainageActivity.class);
        // Request code 0. overridePendingTransition(0, 0) switches off the opening animation.
        startActivityForResult(parrainageIntent, 0);
        overridePendingTransition(0, 0);
    }

    public void recupererNotifications(){

        // The token is sent with a "Bearer " prefix.
        String authtoken = "Bearer "+sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal", "");
        String deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid", "");

        // Set before the request so that scroll events during it cannot start a second request.
        isLoading = true;
        apiService.serverRecupererNotifications(String.valueOf(page),deviceid,authtoken).enqueue(new Callback<ArrayList<Notification>>() {
            @Override
            public void onResponse(Call<ArrayList<Notification>> call, Response<ArrayList<Notification>> response) {
                // An error status comes without a body and is reported as a failure.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // For an error status, isLoading is cleared in onFailure instead.
                isLoading = false;
                myAdapter.setOnClick(NotifActivity.this);

                if (response.body().size() > 0) {

                    view_nothing_to_display.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    ListIterator<Notification> listItr = response.body().listIterator();
                    while(listItr.hasNext()){

                        Notification notif = listItr.next();

                        String titre_notification = notif.getTitreNotification();
                        String description_notification = notif.getDescriptionNotification();
                        String photo_notification = notif.getPhotoNotification();
                        String code_promo = notif.getCodePromo();
                        String conditions_promo = notif.getConditionsPromo();

                        Notification notification = new Notification(titre_notification,description_notification,photo_notification,code_promo,conditions_promo);
                        // The id is not among the constructor's arguments, so it is copied
                        // separately.
                        notification.setIdNotifications(notif.getIdNotifications());
                        publicationArrayList.add(notification);

                    }

                    // The rows already shown before this page, for example 8 when page 2 arrives.
                    int oldItemCount = publicationArrayList.size() - response.body().size();
                    // Only the new rows are announced, so rows already shown keep their state and
                    // position.
                    myAdapter.notifyItemRangeInserted(oldItemCount,response.body().size());

                    // For example, 5 rows means the last page. Exactly 8 rows leaves the flag
                    // unset, so one more request is made, and it may come back empty.
                    if(response.body().size() < PAGE_SIZE){
                        isLastPage = true;
                    }
                }else if (!publicationArrayList.isEmpty()){
                    // An empty page after full ones: the list ends there and stays shown.
                    isLastPage = true;
                }else{

                    // With an empty first page, isLastPage stays false, but the scroll listener's
                    // totalItemCount >= PAGE_SIZE test keeps further pages from being asked.
                    view_nothing_to_display.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Notification>> call, Throwable t) {
                // The page is asked again on the next scroll to the end.
                isLoading = false;
                // For example, a failed page 3 sets page back to 2, and the next scroll to the end
                // asks for 3 again. Page 1 is never lowered.
                if (page > 1) page--;
                Toast.makeText(NotifActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemClick(int p) {
        // p is the adapter position, which equals the index in publicationArrayList.
        Intent notification_page_intent = new Intent(NotifActivity.this, NotifPageActivity.class);
        notification_page_intent.putExtra("id_notifications", publicationArrayList.get(p).getIdNotifications());
        notification_page_intent.putExtra("photo_url", publicationArrayList.get(p).getPhotoNotification());
        notification_page_intent.putExtra("titre", publicationArrayList.get(p).getTitreNotification());
        notification_page_intent.putExtra("description", publicationArrayList.get(p).getDescriptionNotification());
        notification_page_intent.putExtra("code_promo", publicationArrayList.get(p).getCodePromo());
        notification_page_intent.putExtra("conditions_promo", publicationArrayList.get(p).getConditionsPromo());

        startActivity(notification_page_intent);
    }

    public RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Load the next page when the end of the list is reached
            if (!isLoading && !isLastPage) {
                // For example, with 8 rows, 5 visible and the first visible at 3, 5 + 3 >= 8 loads
                // the next page. firstVisibleItemPosition is -1 when nothing is laid out, and that
                // case is excluded.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // Incremented before the request; onFailure moves it back.
                    page++;
                    Log.i("resultat", "PAGE SUIVANTE !!! "+page);
                    recupererNotifications();
                }
            }
        }
    };
}
