/*
 * Runs the app's single screen: a navigation drawer that swaps fragments into one container, plus
 * the shared data and network hub those fragments read from. Each time the activity resumes, it
 * registers two app-local broadcast receivers, loads stored credentials and then shows the login
 * fragment or logs in again through ApiParser. A successful login broadcasts MENU_SIGNAL with
 * "show", and the receiver turns that into visible menu items and the home fragment. The fetch
 * methods refill public lists from JSON replies and then broadcast a data-ready action so the
 * fragment on screen can redraw.
 */
package com.renrevio.appfoods;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.material.navigation.NavigationView;
import com.renrevio.appfoods.data_objects.OptionItem;
import com.renrevio.appfoods.data_objects.OrderItem;
import com.renrevio.appfoods.data_objects.PrikazObjekt;
import com.renrevio.appfoods.data_objects.SelectionItem;
import com.renrevio.appfoods.data_objects.ServingItem;
import com.renrevio.appfoods.data_objects.UserItem;
import com.renrevio.appfoods.services.ApiParser;
import com.renrevio.appfoods.services.NetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer's item listener, so drawer taps arrive in onNavigationItemSelected and
 * become fragment swaps through changeView.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Name of the private SharedPreferences file that holds user_mail, user_pass and
     * user_fb_token; initSetup reads it, while FcmReceiver and processLoginData write to it.
     */
    private static final String FOODS_SETTINGS = "AppFoodsSettings";
    /**
     * Built in onCreate with nav_home as the top-level destination and the drawer as the openable
     * layout.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private DrawerLayout drawer;
    public NavigationView navigationView;
    /**
     * Stays null until processLoginData parses a successful login reply; showMenuItems checks for
     * null, and saveProfileClicked changes this object in place before sending it.
     */
    public UserItem loggedUser;
    FcmReceiver fcmReceiver;
    MenuSignalReceiver menuSignalReceiver;

    /**
     * Credentials in use, loaded from preferences on every resume; an empty user_mail means no
     * stored login, so initSetup shows the login form.
     */
    public String user_mail = "";
    public String user_pass = "";
    public String user_fb_token = "";
    /**
     * Values typed into the login form; processLoginData copies them into user_mail and user_pass
     * only when non-empty, so an automatic login from stored values leaves the stored credentials
     * as they are.
     */
    public String tmp_email = "";
    public String tmp_pass = "";
    /**
     * Filled from the "position" field of the today reply in fetchTodayData.
     */
    public String seatPosition = "";
    /**
     * Class name of the fragment last passed to changeView, which uses it to skip swapping in the
     * same screen again.
     */
    public String currentFragment = "";

    public ApiParser http_api = new ApiParser();

    /**
     * The four option and selection lists are cleared and refilled by fetchTodayData and
     * fetchSelectionData; fragments read them after the TODAY_DATA or SELECTION_DATA broadcast.
     */
    public ArrayList<OptionItem> todayOptions = new ArrayList<>();
    public ArrayList<OptionItem> selectionOptions = new ArrayList<>();
    public ArrayList<SelectionItem> todaySelected = new ArrayList<>();
    public ArrayList<SelectionItem> selectionSelected = new ArrayList<>();
    /**
     * Null until a fragment supplies the lists; fetchOrdersData and fetchServingData clear and
     * fill whatever lists these fields hold when the request starts, so they must be set first.
     */
    public ArrayList<OrderItem> orderData1=null;
    public ArrayList<OrderItem> orderData2=null;
    public ArrayList<ServingItem> servingData=null;

    /**
     * saveSelectionClicked iterates selectionViewItems, so it has to be assigned before the save
     * button can be used.
     */
    public ArrayList<PrikazObjekt> todayViewItems = null;
    public ArrayList<PrikazObjekt> selectionViewItems = null;

    /**
     * Only wires up views here; credential loading, receiver registration and login are left to
     * initSetup in onResume so they run each time the activity returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_main);
       // Assumes the theme provides a support action bar; the burger drawable replaces the up
       // arrow, and onOptionsItemSelected turns the home press into a drawer toggle.
       ActionBar actionbar = getSupportActionBar();
       actionbar.setDisplayHomeAsUpEnabled(true);
       actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_burger);

       navigationView = findViewById(R.id.nav_view);
       navigationView.setNavigationItemSelectedListener(this);
       drawer = findViewById(R.id.drawer_layout);

       mAppBarConfiguration = new AppBarConfiguration.Builder(
               R.id.nav_home)
               .setOpenableLayout(drawer)
               .build();
    }

    /**
     * Called from every onResume. The menu is hidden first so nothing shows before the login
     * outcome. Both receivers are registered before the login request, so the MENU_SIGNAL that
     * processLoginData sends can be handled.
     */
    private void initSetup(){
        // SETEUP MENUTO
        hideMenuItems();
        // REGISTERS
        fcmReceiver = new FcmReceiver();
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, fcmReceiver, new IntentFilter("FCM_TOKEN"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // MENUTO SIGNAL RECEVER
        menuSignalReceiver = new MenuSignalReceiver();
        ContextCompat.registerReceiver(this, menuSignalReceiver, new IntentFilter("MENU_SIGNAL"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // get settings
        SharedPreferences prefs = getSharedPreferences(FOODS_SETTINGS, MODE_PRIVATE);
        user_mail = prefs.getString("user_mail", "");
        user_pass = prefs.getString("user_pass", "");
        user_fb_token = prefs.getString("user_fb_token", "");
        // notification channel for push messages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_id);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        // With no stored mail, no request is made. Otherwise an I/O failure falls back to the
        // login form on the UI thread, and an HTTP error reply reaches processLoginData, which
        // broadcasts "hide".
        if (TextUtils.isEmpty(user_mail)) {
            changeView(LoginFragment.newInstance());
        } else {
            http_api.LoginUser(user_mail, user_pass, user_fb_token, new ApiParser.HttpCallback() {
                @Override
                public void onSuccess(Response response) {
                    processLoginData(response);
                }
                @Override
                public void onFailure(IOException ex) {
                    runOnUiThread(() -> changeView(LoginFragment.newInstance()));
                }
            });
        }
    }

    /**
     * The home button is the burger icon set in onCreate, so it opens or closes the drawer instead
     * of navigating up; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if(item.getItemId() == android.R.id.home)
       {
           // toggle the navigation drawer
           if (drawer.isOpen()) {
               drawer.closeDrawer(Gravity.START);
           } else {
               drawer.openDrawer(Gravity.START);
           }
           return true;
       }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the receivers again on each resume, which pairs with the unregistering in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSetup();
    }


    /**
     * onStop repeats this after onPause, and unregistering a receiver that is no longer registered
     * throws IllegalArgumentException. The empty catch absorbs that, but a throw on the first call
     * also skips the second.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(fcmReceiver);
            unregisterReceiver(menuSignalReceiver);
        } catch (Exception ex){}
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(fcmReceiver);
            unregisterReceiver(menuSignalReceiver);
        } catch (Exception ex){}
    }

    /**
     * Drives the logged-in and logged-out screens: the exact TOKEN value "show" reveals the menu
     * and opens home, and any other value hides the menu and opens the login form.
     */
    class MenuSignalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MENU_SIGNAL")) {
                String tip = intent.getStringExtra("TOKEN");
                if (tip.equals("show") ) {
                    showMenuItems();
                    // changeView does nothing when home is already the current fragment, so
                    // repeated "show" signals do not rebuild it.
                    changeView(HomeFragment.newInstance());
                } else {
                    hideMenuItems();
                    changeView(LoginFragment.newInstance());
                }
            }
        }
    }


    /**
     * Receives a new push token. It sends the token to the server only when a user mail is known,
     * and stores it locally whenever it is non-empty, so a later login can pass it along.
     */
    class FcmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FCM_TOKEN")) {
                String tkn = intent.getStringExtra("TOKEN");
                if (!TextUtils.isEmpty(tkn) && !TextUtils.isEmpty(user_mail)) {
                    // A failed server update is only logged; the token is still saved below and
                    // sent with the next login.
                    http_api.UpdateUserToken(user_mail, tkn, new ApiParser.HttpCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            // Na uspeh ne pravi nishto
                        }
                        @Override
                        public void onFailure(IOException ex) {
                            Log.d("ApiParserLog", "Failed to update token");
                        }
                    });
                }
                // zacuvaj go tokenot
                if (!TextUtils.isEmpty(tkn)) {
                    SharedPreferences settings = getSharedPreferences(FOODS_SETTINGS, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("user_fb_token", tkn);
                    // commit writes synchronously and returns false on failure, which is only
                    // logged; the in-memory token is updated either way.
                    if(!editor.commit()) {
                        Log.d("ApiParserLog", "fail to save token in preference!!!!");
                    }
                    user_fb_token = tkn;
                }
            }
        }
    }


    /**
     * Reads the form fields from the activity's own view tree, so the login fragment must be
     * showing. The values are kept in tmp_ fields and saved only after processLoginData accepts
     * the reply.
     */
    public void loginClick(View view){
        if (NetworkHelper.hasNetworkAccess(MainActivity.this)) {
            EditText email_txt = findViewById(R.id.email_input);
            EditText pass_txt = findViewById(R.id.pass_input);
            tmp_email = email_txt.getText().toString();
            tmp_pass = pass_txt.getText().toString();
            http_api.LoginUser(tmp_email, tmp_pass, user_fb_token, new ApiParser.HttpCallback() {
                @Override
                public void onSuccess(Response response) {
                    // HTTP SUCCESS
                    processLoginData(response);
                }

                // An I/O failure is only logged, so the user stays on the login form with no
                // message shown.
                @Override
                public void onFailure(IOException ex) {
                    Log.d("ApiParserLog", "error received: " + ex.getMessage());
                }
            });
        } else {
            Toast.makeText(view.getContext(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears both lists, then refills them in reply order. A parse error stops filling at the
     * failing entry. For example, if the third menu item lacks "active", selectionOptions keeps
     * two items and selectionSelected stays empty, and the broadcast still goes out.
     */
    public void fetchSelectionData(){
        Log.d("ApiParserLog", "fetchSelectionData called");
        http_api.SelectionData(user_mail, user_fb_token, new ApiParser.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                // HTTP SUCCESS
                selectionOptions.clear();
                selectionSelected.clear();
                try {
                    // The HTTP status is not checked here; an error body that is not this JSON
                    // shape ends in the JSONException branch with the lists left empty.
                    String myResponse = response.body().string();
                    JSONObject jsonOBJ = new JSONObject(myResponse);
                    JSONArray optionsData = jsonOBJ.getJSONArray("menuItems");
                    JSONArray selectedData = jsonOBJ.getJSONArray("selected");
                    // za opcii
                    for(int i=0; i<optionsData.length(); i++) {
                        JSONObject obj = optionsData.getJSONObject(i);
                        selectionOptions.add(new OptionItem(obj.getInt("id"), obj.getInt("workday"), obj.getString("name"), obj.getBoolean("addition"), obj.getBoolean("active")));
                    }
                    // za selected
                    for(int i=0; i<selectedData.length(); i++) {
                        JSONObject obj = selectedData.getJSONObject(i);
                        selectionSelected.add(new SelectionItem(obj.getInt("workday"), obj.getInt("option_id"), obj.getInt("number"), obj.getBoolean("persistent")));
                    }
                } catch (IOException e) {
                    Log.d("ApiParserLog", "SelectionData parsing response error1: " + e.getMessage());
                } catch (JSONException e) {
                    Log.d("ApiParserLog", "SelectionData parsing response error2: " + e.getMessage());
                }
                // informiraj ja dolniot fragment
                Intent intent = new Intent();
                intent.setAction("SELECTION_DATA");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(IOException ex) {
                // On an I/O failure the lists are emptied and a toast is posted to the UI thread,
                // but no SELECTION_DATA broadcast is sent.
                selectionOptions.clear();
                selectionSelected.clear();
                String errorText = "Настана грешка во барањето на податоците за избор! Пронајдена грешка: " + ex.getMessage();
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Same flow as fetchSelectionData, with the today lists, the TODAY_DATA action and
     * seatPosition added.
     */
    public void fetchTodayData(){
        Log.d("ApiParserLog", "fetchTodayData called");
        http_api.TodayData(user_mail, user_fb_token, new ApiParser.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                // HTTP SUCCESS
                todayOptions.clear();
                todaySelected.clear();
                try {
                    String myResponse = response.body().string();
                    JSONObject jsonOBJ = new JSONObject(myResponse);
                    JSONArray optionsData = jsonOBJ.getJSONArray("menuItems");
                    JSONArray selectedData = jsonOBJ.getJSONArray("selected");
                    // Read before the loops, so seatPosition is updated even if a later item fails
                    // to parse.
                    seatPosition = jsonOBJ.getString("position");
                    // za opcii
                    for(int i=0; i<optionsData.length(); i++) {
                        JSONObject obj = optionsData.getJSONObject(i);
                        todayOptions.add(new OptionItem(obj.getInt("id"), obj.getInt("workday"), obj.getString("name"), obj.getBoolean("addition"), obj.getBoolean("active")));
                    }
                    // za selected
                    for(int i=0; i<selectedData.length(); i++) {
                        JSONObject obj = selectedData.getJSONObject(i);
                        todaySelected.add(new SelectionItem(obj.getInt("workday"), obj.getInt("option_id"), obj.getInt("number"), obj.getBoolean("persistent")));
                    }
                } catch (IOException e) {
                    Log.d("ApiParserLog", "TodayData parsing response error1: " + e.getMessage());
                } catch (JSONException e) {
                    Log.d("ApiParserLog", "TodayData parsing response error2: " + e.getMessage());
                }
                // informiraj ja dolniot fragment
                Intent intent = new Intent();
                intent.setAction("TODAY_DATA");
                sendBroadcast(intent);
            }
            @Override
            public void onFailure(IOException ex) {
                todayOptions.clear();
                todaySelected.clear();
                String errorText = "Настана грешка во барањето на податоците за денешниот избор! Пронајдена грешка: " + ex.getMessage();
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Fills two per-day lists; each starts with a header OrderItem that holds the day label with
     * count 0 and smena 0, followed by one item per order entry.
     */
    public void fetchOrdersData(){
        Log.d("ApiParserLog", "fetchOrdersData called");
        // OrderFragment drops the lists when it pauses, so the answer fills the ones it asked for.
        ArrayList<OrderItem> day1 = orderData1, day2 = orderData2;
        http_api.GetOrders(user_mail, user_fb_token, new ApiParser.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                // HTTP SUCCESS
                day1.clear();
                day2.clear();
                try {
                    String myResponse = response.body().string();
                    JSONObject jsonOBJ = new JSONObject(myResponse);
                    // For example, a reply whose "data1" holds two entries leaves day1 with three
                    // items, with the header at index 0.
                    day1.add(new OrderItem(jsonOBJ.getString("day1"), 0, 0));
                    day2.add(new OrderItem(jsonOBJ.getString("day2"), 0, 0));
                    JSONArray optionsData = jsonOBJ.getJSONArray("data1");
                    // orders for the first day
                    for(int i=0; i<optionsData.length(); i++) {
                        JSONObject obj = optionsData.getJSONObject(i);
                        day1.add(new OrderItem(obj.getString("name"), obj.getInt("count"), obj.getInt("smena")));
                    }
                    // orders for the second day
                    optionsData = jsonOBJ.getJSONArray("data2");
                    for(int i=0; i<optionsData.length(); i++) {
                        JSONObject obj = optionsData.getJSONObject(i);
                        day2.add(new OrderItem(obj.getString("name"), obj.getInt("count"), obj.getInt("smena")));
                    }
                } catch (IOException e) {
                    Log.d("ApiParserLog", "fetchOrdersData parsing response error1: " + e.getMessage());
                } catch (JSONException e) {
                    Log.d("ApiParserLog", "fetchOrdersData parsing response error2: " + e.getMessage());
                }
                // informiraj ja dolniot fragment
                Intent intent = new Intent();
                intent.setAction("ORDER_DATA");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(IOException ex) {
                // On an I/O failure both lists are emptied and no ORDER_DATA broadcast is sent.
                day1.clear();
                day2.clear();
                String errorText = "Настана грешка во барањето на податоците за нарачаната храна! Пронајдена грешка: " + ex.getMessage();
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Same pattern for one list: each "data" entry becomes a ServingItem of seat and selection,
     * and SERVING_DATA is broadcast after success or parse errors.
     */
    public void fetchServingData(){
        Log.d("ApiParserLog", "fetchServingData called");
        // ServingFragment drops the list when it pauses, so the answer fills the one it asked for.
        ArrayList<ServingItem> serving = servingData;
        http_api.GetServing(user_mail, user_fb_token, new ApiParser.HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                // HTTP SUCCESS
                serving.clear();
                try {
                    String myResponse = response.body().string();
                    JSONObject jsonOBJ = new JSONObject(myResponse);
                    JSONArray optionsData = jsonOBJ.getJSONArray("data");
                    for(int i=0; i<optionsData.length(); i++) {
                        JSONObject obj = optionsData.getJSONObject(i);
                        serving.add(new ServingItem(obj.getString("seat"), obj.getString("selection")));
                    }
                } catch (IOException e) {
                    Log.d("ApiParserLog", "fetchServingData parsing response error1: " + e.getMessage());
                } catch (JSONException e) {
                    Log.d("ApiParserLog", "fetchServingData parsing response error2: " + e.getMessage());
                }
                // informiraj ja dolniot fragment
                Intent intent = new Intent();
                intent.setAction("SERVING_DATA");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(IOException ex) {
                serving.clear();
                String errorText = "Настана грешка во барањето на податоците за сервирање! Пронајдена грешка: " + ex.getMessage();
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Runs on the HTTP callback and changes the UI only through MENU_SIGNAL broadcasts, which
     * MenuSignalReceiver handles in onReceive. A non-2xx reply sends "hide", which returns the app
     * to the login form.
     */
    private void processLoginData(Response response){
        if (!response.isSuccessful()) {
            Intent intent = new Intent();
            intent.setAction("MENU_SIGNAL");
            intent.putExtra("TOKEN", "hide");
            sendBroadcast(intent);
        } else {
            try {
                String myResponse = response.body().string();
                JSONObject jsonOBJ = new JSONObject(myResponse);
                // Built before the preferences are written, so a reply missing any of these fields
                // leaves loggedUser and the stored values unchanged, and no signal is sent.
                loggedUser = new UserItem(jsonOBJ.getInt("user_id"), jsonOBJ.getString("fullname"), jsonOBJ.getInt("shift"), jsonOBJ.getBoolean("can_print"), jsonOBJ.getBoolean("na_odmor"));
                // zacuvaj polinjata za sledno najagenje
                SharedPreferences settings = getSharedPreferences(FOODS_SETTINGS, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                if (!TextUtils.isEmpty(tmp_email)){
                    editor.putString("user_mail", tmp_email);
                    user_mail = tmp_email;
                }
                if (!TextUtils.isEmpty(tmp_pass)) {
                    editor.putString("user_pass", tmp_pass);
                    user_pass = tmp_pass;
                }
                // The current push token is stored again alongside the credentials, but only when
                // it is non-empty.
                if (!TextUtils.isEmpty(user_fb_token)) {
                    editor.putString("user_fb_token", user_fb_token);
                }
                if(!editor.commit()) {
                    Log.d("ApiParserLog", "SharedPreferences FAILED SAVING WTF!");
                }
                // SIGNALIZIRAJ DOLU DA SE PALI MENUTO
                Intent intent = new Intent();
                intent.setAction("MENU_SIGNAL");
                intent.putExtra("TOKEN", "show");
                sendBroadcast(intent);
            } catch (IOException e) {
                Log.d("ApiParserLog", "processLoginData parsing response error1: " + e.getMessage());
            } catch (JSONException e) {
                Log.d("ApiParserLog", "processLoginData parsing response error2: " + e.getMessage());
            }
        }
    }

    /**
     * With no focused view, a new View stands in so getWindowToken can still be called; the flag 0
     * requests no special hide behaviour.
     */
    public void hideKeyboard () {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus == null) {
            focus = new View(this);
        }
        im.hideSoftInputFromWindow(focus.getWindowToken(), 0 );
    }

    /**
     * Hides the keyboard and then replaces whatever is in R.id.container with the given fragment.
     * A commit after state has been saved throws IllegalStateException, which is caught here and
     * only logged.
     */
    public void changeView(Fragment sliceFragment) {
        if (currentFragment != sliceFragment.getClass().getName()) {
            // Updated before the swap is attempted, so the recorded name stays even if the
            // transaction throws.
            currentFragment = sliceFragment.getClass().getName();
            try {
                hideKeyboard();
                List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
                if (fragments == null) {
                    for (Fragment fragment : fragments) {
                        this.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
                this.getSupportFragmentManager().beginTransaction().replace(R.id.container, sliceFragment).commit();
            } catch (Exception ex) {
                Log.d("ApiParserLog", "Exception in changeView: " + ex.getMessage());
            }
        }
    }

    /**
     * Menu.NONE is group id 0, so setGroupVisible reveals only items without an explicit group and
     * checks home. When a user is known, it also fills the header name and shows print and serving
     * only if can_print is true.
     */
    public void showMenuItems(){
        NavigationView nav_view = findViewById(R.id.nav_view);
        Menu menuNav = nav_view.getMenu();
        menuNav.setGroupVisible(Menu.NONE, true);
        nav_view.setCheckedItem(R.id.nav_home);
        if (loggedUser != null){
            invalidateOptionsMenu();
            TextView user_name = findViewById(R.id.user_name);
            // The null checks skip the header name and the items when those views or menu items
            // are not found.
            if (user_name != null) {
                user_name.setText(loggedUser.getFullname());
            }
            MenuItem item_print = menuNav.findItem(R.id.nav_print);
            if (item_print != null) {
                item_print.setVisible(loggedUser.getCan_print());
            }
            MenuItem item_serving = menuNav.findItem(R.id.nav_serving);
            if (item_serving != null) {
                item_serving.setVisible(loggedUser.getCan_print());
            }
        }
    }

    /**
     * Hides the same group 0 items that showMenuItems reveals; initSetup and the "hide" signal
     * call it so the drawer is empty while logged out.
     */
    public void hideMenuItems(){
        NavigationView nav_view = findViewById(R.id.nav_view);
        Menu menuNav = nav_view.getMenu();
        menuNav.setGroupVisible(Menu.NONE, false);
    }

    /**
     * Maps each drawer item id to a new fragment instance, swaps it in through changeView, and
     * then closes the drawer. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;
        int itemId = item.getItemId();
        try {

            if (itemId == R.id.nav_home) {
                fragment = HomeFragment.newInstance();
            } else if (itemId == R.id.nav_selection) {
                fragment = SelectionFragment.newInstance();
            } else if (itemId == R.id.nav_profile) {
                fragment = ProfilFragment.newInstance();
            } else if (itemId == R.id.nav_print) {
                fragment = OrderFragment.newInstance();
            } else if (itemId == R.id.nav_serving) {
                fragment = ServingFragment.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeView(fragment);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Only view items whose getSelected is true are sent. On success it calls fetchSelectionData,
     * so the lists and the fragment reload from the server through the SELECTION_DATA broadcast.
     */
    public void saveSelectionClicked(View view) {
        Log.d("ApiParserLog", "saveSelectionClicked");
        if (NetworkHelper.hasNetworkAccess(MainActivity.this)) {
            ArrayList<PrikazObjekt> zaSnimanje = new ArrayList<>();
            for (PrikazObjekt viewItem : selectionViewItems) {
                if (viewItem.getSelected()) {
                    zaSnimanje.add(viewItem);
                }
            }
            http_api.SaveSelection(user_mail, user_fb_token, zaSnimanje, new ApiParser.HttpCallback() {
                @Override
                public void onSuccess(Response response) {
                    // HTTP SUCCESS
                    runOnUiThread(() -> {
                    if (response.isSuccessful()) {
                        fetchSelectionData();
                        Toast.makeText(MainActivity.this, R.string.saving_done, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.saving_failed, Toast.LENGTH_LONG).show();
                    }
                    });
                }
                @Override
                public void onFailure(IOException ex) {
                    runOnUiThread(() -> {
                    Toast.makeText(MainActivity.this, R.string.saving_failed, Toast.LENGTH_LONG).show();
                    });
                }
            });
            // Logged right after the request is queued, before any reply arrives.
            Log.d("ApiParserLog", "zaSnimanje: " + zaSnimanje);
        } else {
            Toast.makeText(view.getContext(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the switch and the radio from the profile layout now showing and writes them into
     * loggedUser before the request. The local object therefore keeps the new values even if
     * saving fails.
     */
    public void saveProfileClicked(View view) {
        Log.d("ApiParserLog", "saveProfileClicked");
        if (NetworkHelper.hasNetworkAccess(MainActivity.this)) {
            SwitchCompat na_odmor_switch = findViewById(R.id.na_odmor);
            loggedUser.setNaOdmor(na_odmor_switch.isChecked());
            RadioButton radio_prva = findViewById(R.id.radio_prva);
            // The first radio maps to shift 1, and any other state, including neither radio
            // checked, maps to shift 2.
            if (radio_prva.isChecked()) {
                loggedUser.setShift(1);
            } else {
                loggedUser.setShift(2);
            }
            http_api.SaveProfile(user_mail, user_fb_token, loggedUser, new ApiParser.HttpCallback() {
                @Override
                public void onSuccess(Response response) {
                    // HTTP SUCCESS
                    runOnUiThread(() -> {
                    if (response.isSuccessful()) {
                        // A successful profile save also reloads the selection data and broadcasts
                        // SELECTION_DATA, the same as after saving a selection.
                        fetchSelectionData();
                        Toast.makeText(MainActivity.this, R.string.saving_done, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.saving_failed, Toast.LENGTH_LONG).show();
                    }
                    });
                }
                @Override
                public void onFailure(IOException ex) {
                    runOnUiThread(() -> {
                    Toast.makeText(MainActivity.this, R.string.saving_failed, Toast.LENGTH_LONG).show();
                    });
                }
            });
            Log.d("ApiParserLog", "loggedUser: " + loggedUser);
        } else {
            Toast.makeText(view.getContext(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

}
