/*
 * Builds the main screen after login: a toolbar with refresh and new-request buttons, a
 * right-to-left navigation drawer, and a four-tab bar whose selection rebuilds one content frame
 * through a_onTabSelected. Tab 0 shows the menu view, tab 1 accounts, tab 2 loans, and tab 3 logs
 * out. Shared state lives in static fields of c_Variables and c_PublicVariables, such as the
 * cached lists, the member id and the logo. The refresh button clears these lists and each logout
 * path empties both stores. A fixed-rate timer counts down c_Variable.a_Timer and returns to the
 * login screen when it runs out, and onDestroy cancels that timer.
 */
package belmeto.ir.Hampa.Layout;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belmeto.ir.Hampa.Private.c_Variables;
import belmeto.ir.Hampa.R;

import com.lanvarel.aradlibrary.Classes.CustomTypefaceSpan;
import com.lanvarel.aradlibrary.Public.c_Alert;
import com.lanvarel.aradlibrary.Public.c_ArrayUtil;
import com.lanvarel.aradlibrary.Public.c_CustomFont;
import com.lanvarel.aradlibrary.Public.c_Variable;
import com.lanvarel.aradlibrary.Public.c_WebService;
import com.lanvarel.aradlibrary.Variables.c_PublicVariables;
import com.lanvarel.aradlibrary.Views.c_AppCompatActivity;
import com.lanvarel.aradlibrary.Views.c_ImageButton;
import com.lanvarel.aradlibrary.Views.c_TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class cMain_act extends c_AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * True for two seconds after the first back press; a second press inside that window logs out
     * (see onBackPressed).
     */
    public boolean doubleBackToExitPressedOnce = false;
    ImageButton a_btnRefresh , a_btnNew;
    private ViewPager s_ViewPager;
    LinearLayout a_Frame ;
    /**
     * Position of the tab now shown, 0 to 3, matching the cases in a_onTabSelected; the refresh
     * button and onResume both read it.
     */
    int a_TabIndex = 0;
    /**
     * Created in onCreate and cancelled in onDestroy, so one countdown runs for each instance of
     * this screen.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_lyt);

        a_Frame = findViewById(R.id.frm_views);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        a_btnRefresh   = toolbar.findViewById(R.id.btnrefresh);



        // Refresh replaces the cached list of the current tab with an empty one and then rebuilds
        // that tab. Tab 1 clears a_ListHesab and tab 2 clears a_ListVam; on tab 0 nothing is
        // cleared and the home view is only rebuilt.
        a_btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (a_TabIndex == 1){
                    c_Variables.a_ListHesab = new ArrayList<HashMap<String, Object>>();
                }else if (a_TabIndex ==2){
                    c_Variables.a_ListVam = new ArrayList<HashMap<String, Object>>();
                }

                a_onTabSelected(a_TabIndex);
            }

        });

        //-----------------------------------------------
        a_btnNew = toolbar.findViewById(R.id.btnnew);
        a_btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the web service with the member id whether a loan request is allowed; the
                // reply arrives as a_Result in PostExecute.
                new c_WebService(v.getContext(), c_WebService.a_typWebservice.Belmeto, true , "b_sp_SelTozihatRequestVam",new String[]{c_Variables.a_wwwtblAzaId} ) {
                    @Override
                    public void PostExecute() {
                       // A reply that is the literal text "null" or that contains "Error" counts
                       // as a refusal and only shows a toast.
                       if(a_Result.equals("null") || a_Result.contains("Error")){
                           c_Alert.a_ShowToast(a_Context,"شما مجاز به درخواست تسهیلات نمی باشید", true);
                       }else{
                           // The JSON reply is parsed into rows. An empty list is also a refusal,
                           // so the request screen opens only when at least one row was stored in
                           // c_Variables.a_ListVamsOrder.
                           List<HashMap<String,Object>> a_ListVamsOrder =  c_ArrayUtil.a_cnvJString2List(a_Result , false , false);

                           if (a_ListVamsOrder.size() == 0){
                               c_Alert.a_ShowToast(a_Context,"شما مجاز به درخواست تسهیلات نمی باشید", true);
                               return;
                           }else{
                               c_Variables.a_ListVamsOrder = a_ListVamsOrder;
                           }

                           // The member id goes along as the "wwwtblAzaId" extra, the same as in
                           // btnVamOrder_Click.
                           Intent a_VamOrderIntent = new Intent (cMain_act.this ,cVamOrder_act.class);
                           a_VamOrderIntent.putExtra("wwwtblAzaId",c_Variables.a_wwwtblAzaId);
                           startActivity(a_VamOrderIntent);
                       }
                    }
                };
            }
        });
        //-----------------------------------------------


        // Navigation Drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer and its menu are both set to right-to-left, so GravityCompat.START resolves
        // to the right edge.
        drawer.setLayoutDirection(DrawerLayout.LAYOUT_DIRECTION_RTL);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        ViewCompat.setLayoutDirection(navigationView,ViewCompat.LAYOUT_DIRECTION_RTL);

        navigationView.setNavigationItemSelectedListener(this);

        Menu my_menu = navigationView.getMenu();
        // Applies the asset font to each top-level item and to the items of its submenu. Only one
        // level of submenus is visited.
        for (int a=0;a<my_menu.size();a++){
            MenuItem mi = my_menu.getItem(a);
            applyFontToMenuItem(mi);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
        }

        // Header view 0 gets the customer name and, once downloaded, the logo; the logo address is
        // built from the customer code.
        View header = navigationView.getHeaderView(0);
        ((c_TextView)header.findViewById(R.id.lbtcustomername)).a_setText(c_Variables.a_CustomerName);
        ImageView bmImage = header.findViewById(R.id.imgLogoSidebar);
        new DownloadImageTask(bmImage).execute("http://images.example/LogoHampa/"+ c_PublicVariables.a_CuCode+ "/logo.png");

        s_ViewPager = findViewById(R.id.apager);
        final TabLayout tabLayout = findViewById(R.id.tabs);


        // The colors in effect come from the second call: black for unselected tab text and white
        // for the selected tab.
        tabLayout.setTabTextColors(R.color.black, R.color.white);
        tabLayout.setTabTextColors(
                Color.parseColor("#000000"),
                Color.parseColor("#ffffff")
        );

        // Tabs are added in a fixed order, and each tab's position is the case number in
        // a_onTabSelected, so reordering them means changing that switch too.
        TabLayout.Tab a_item1 =  tabLayout.newTab();
        a_item1.setIcon(R.drawable.ic_home_color);
        a_item1.setText("خانه");
        tabLayout.addTab(a_item1);

        TabLayout.Tab a_item2 =  tabLayout.newTab();
        a_item2.setIcon(R.drawable.ic_wallet2_color);
        a_item2.setText("حساب ها");
        tabLayout.addTab(a_item2);

        TabLayout.Tab a_item3 =  tabLayout.newTab();
        a_item3.setIcon(R.drawable.ic_loan2_color);
        a_item3.setText("تسهیلات");
        tabLayout.addTab(a_item3);

        TabLayout.Tab a_item4 =  tabLayout.newTab();
        a_item4.setIcon(R.drawable.ic_exit);
        a_item4.setText("خروج");
        tabLayout.addTab(a_item4);


        c_CustomFont.a_ChangeTabLayoutFont(this,tabLayout,-1);


        // The pager listener moves the tab indicator when the page changes. The tab listener moves
        // the pager and rebuilds the frame. Reselecting the current tab does nothing, so the
        // refresh button is the way to rebuild it.
        s_ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                s_ViewPager.setCurrentItem(tab.getPosition());

                a_TabIndex = tab.getPosition();
                a_onTabSelected(a_TabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Adding the first tab already selects it, but that happens before the listener is set, so
        // no callback fires; this call builds the home view at start.
        a_onTabSelected(0);


        // Session countdown. The first tick comes 60 s after onCreate, then one every 60 s. Each
        // tick takes 60 off a_Timer, and once it is below 1 the user goes back to login. For
        // example, 180 becomes 120, then 60, then 0, and the fourth tick logs out at about 4
        // minutes. The timer is cancelled when this screen is destroyed.
        timer = new Timer();
        // TimerTask runs on the Timer's own background thread, so the check and any navigation are
        // handed to the main thread with runOnUiThread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //Called every 60 s
                new Thread(){
                    public void run(){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout order: start the login screen, empty both static stores,
                                // then close this screen.
                                if (c_Variable.a_Timer < 1){

                                    Intent loginIntent = new Intent(cMain_act.this , cLogin_act.class);
                                    startActivity(loginIntent);
                                    c_PublicVariables.a_EmptyVariable();
                                    c_Variables.a_EmptyData();
                                    finish();

                                }else{
                                    c_Variable.a_Timer -= 60;
                                    Log.e("Timer:", c_Variable.a_Timer + "");
                                }
                            }
                        });
                    }
                }.start();
            }
        }, 1000*60, 1000*60);


    } //ends onCreate method

    //-------------------------------------------------------------------------------------------
    //سرویس خواندن لوگو مشتری
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The header image view that receives the downloaded logo.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs off the main thread and uses only the first URL. Any failure while opening or
         * reading the stream is printed and null is returned; decodeStream also gives null for
         * data it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap a_Bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                a_Bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return a_Bitmap;
        }

        /**
         * Runs on the main thread. It stores the logo in c_Variables.a_Logo and shows it in the
         * header and in the imgCuLogo view. If imgCuLogo is not in the current frame, the
         * exception is caught and only logged, after the logo is already stored and the header
         * image set.
         */
        protected void onPostExecute(Bitmap a_Logo) {
            try{
                c_Variables.a_Logo = a_Logo;
                bmImage.setImageBitmap(a_Logo);
                ((ImageView)findViewById(R.id.imgCuLogo)).setImageBitmap(c_Variables.a_Logo);
            }catch (Exception ex){
                Log.e("err","err");
            }
        }
    }



    /**
     * Loads the font from assets each time it is called and spans it over the whole title, from 0
     * to its length.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansFaNumber.ttf");

        SpannableString spannableString = new SpannableString(mi.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan("", font), 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableString);
    }

    /**
     * Asks for the permission when it is not granted, then checks again and returns the result.
     * The request is asynchronous, so right after asking the second check still sees the old state
     * and returns false. The user's answer arrives later with a_RequestCode.
     */
    public boolean a_CheckAndRequestPermission(String permission, Integer a_RequestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        a_RequestCode);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        a_RequestCode);
            }
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true ;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The message button and its counter are updated only while the home tab is showing. An
        // empty a_ListTablo shows the grey icon and hides the counter; with, say, 3 items it shows
        // the colored icon and the number 3.
        if (a_TabIndex == 0) {
            if (c_Variables.a_ListTablo.isEmpty()) {
                ((c_ImageButton) findViewById(R.id.btntablo)).setImageResource(R.drawable.ic_email_bw);
                ((c_TextView) findViewById(R.id.lbltedadpayam)).setVisibility(View.GONE);
            } else {
                ((c_ImageButton) findViewById(R.id.btntablo)).setImageResource(R.drawable.ic_email_color);
                ((c_TextView) findViewById(R.id.lbltedadpayam)).setVisibility(View.VISIBLE);
                ((c_TextView) findViewById(R.id.lbltedadpayam)).a_setText(c_Variables.a_ListTablo.size());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick can open the login screen after this screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Sets the shared c_Variables.a_isSleep flag each time this screen pauses.
        c_Variables.a_isSleep = true;
        super.onPause();
    }

    /**
     * Clears the frame and adds the view built by a new fragment object's onCreateView(this). The
     * fragments are plain objects here, not attached through a FragmentManager. Only the tab 1
     * view is added with match-parent layout parameters.
     */
    public void a_onTabSelected(int Tag) {

        a_Frame.removeAllViews();

        LinearLayout.LayoutParams a_Prms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);

        switch (Tag) {
            case 0:
                // INVISIBLE hides refresh on the home tab but keeps its space in the toolbar,
                // while the new button is removed with GONE.
                a_btnRefresh.setVisibility(View.INVISIBLE);
                a_btnNew.setVisibility(View.GONE);
                cMenu_frg app_frg = new cMenu_frg();
                a_Frame.addView(app_frg.onCreateView(this));
                break;

            case 1:
                a_btnRefresh.setVisibility(View.VISIBLE);
                a_btnNew.setVisibility(View.GONE);
                cHesab_frg a_frg = new cHesab_frg();
                a_Frame.addView(a_frg.onCreateView(this),a_Prms);
                break;

            case 2:
                a_btnRefresh.setVisibility(View.VISIBLE);
                // The new-request button shows only when a_OzvInfo holds mnuListNeedVam equal to
                // Boolean false; a String "false" does not match. Otherwise it keeps its earlier
                // visibility, and cases 0 and 1 set that to GONE.
                if (c_Variables.a_OzvInfo.containsKey("mnuListNeedVam") && c_Variables.a_OzvInfo.get("mnuListNeedVam").equals(false)) {
                    a_btnNew.setVisibility(View.VISIBLE);
                }

                cVam_frg a_Vam_frg = new cVam_frg();
                a_Frame.addView(a_Vam_frg.onCreateView(this));
                break;

            case 3: // Exit :

                // The exit tab empties both stores and uses finishAffinity, which closes every
                // activity in this task. Timeout and back-press logout only finish this screen.
                Intent LoginIntent = new Intent(this, cLogin_act.class);
                startActivity(LoginIntent);
                c_PublicVariables.a_EmptyVariable();
                c_Variables.a_EmptyData();
                finishAffinity();
                break;
        }
    }



    /**
     * Each btn*_Click handler takes the clicked View and only opens the screen it names.
     */
    public void btnTabloElanat_Click(View view){
        Intent TabloElanatIntent = new Intent(this, cTabloElanat_act.class);
        startActivity(TabloElanatIntent);
    }
    public void btnOzvInfo_Click(View view){

        Intent wm_intent = new Intent(this,cOzvInfo_act.class);
        startActivity(wm_intent);
    }
    public void btnMasdod_Click(View view){

        Intent wm_intent = new Intent(this,cMasdod_act.class);
        startActivity(wm_intent);
    }
    public void btnZemanat_Click(View view){

        Intent wm_intent = new Intent(this,cZemanat_act.class);
        startActivity(wm_intent);
    }
    public void btnVamOrderList_Click(View view){

        Intent wm_intent = new Intent(this,cVamOrderList_act.class);
        startActivity(wm_intent);
    }
    /**
     * Opens the loan-request screen directly with the member id, without the web-service check
     * that the toolbar's new button makes first.
     */
    public void btnVamOrder_Click(View view){

        Intent a_VamOrderIntent = new Intent (this ,cVamOrder_act.class);
        a_VamOrderIntent.putExtra("wwwtblAzaId",c_Variables.a_wwwtblAzaId);
        startActivity(a_VamOrderIntent);
    }
    public void btnVarizOnline_Click(View view){

        Intent wm_intent = new Intent(this,cVarizOnline_act.class);
        startActivity(wm_intent);
    }

    public void btnAbout_Click(View view){

        Intent wm_intent = new Intent(this,cAbout_act.class);
        startActivity(wm_intent);
    }

    public void btnCheckSarHesab_Click(View view){

        Intent a_CheckSarHesabIntent = new Intent (this ,cCheckSarHesab_act.class);
        startActivity(a_CheckSarHesabIntent);
    }
   //------------------------------------------
    @Override
    public void onBackPressed() {

        // A second press within the two-second window logs out the same way the countdown does.
        if (doubleBackToExitPressedOnce) {
            Intent LoginIntent = new Intent(this, cLogin_act.class);
            startActivity(LoginIntent);
            c_PublicVariables.a_EmptyVariable();
            c_Variables.a_EmptyData();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        c_Alert.a_ShowToast(this,"برای خروج لطفا مجددا کلید بازگشت را فشار دهید",true);

        // The flag resets after 2000 ms. For example, a press at 0 s shows the toast, a press at
        // 1.5 s logs out, but a press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    //-------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lyt_menu_upmenu, menu);
        return true;
    }

    //-------------------------------------------------------------------------------------------
    // Navigation Drawer
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each drawer item opens one screen. btnexit empties both stores and closes the whole
        // task, the same as the exit tab.
        switch (item.getItemId()) { //Switch the case according the item when the user has set ID for items on the side menu

            case R.id.btnsetting:
                Intent SettingIntent = new Intent(this, cOzvInfo_act.class);
                startActivity(SettingIntent);
                break; // to exit the case

            case R.id.btnabout:
                Intent AboutIntent = new Intent(this, cAbout_act.class);
                startActivity(AboutIntent);
                break; // to exit the case

            case R.id.btnexit:
                Intent LoginIntent = new Intent(this, cLogin_act.class);
                startActivity(LoginIntent);
                c_PublicVariables.a_EmptyVariable();
                c_Variables.a_EmptyData();
                finishAffinity();//Remove all activities of the application
                break; // to exit the case

            case R.id.btnTicket:
                Intent a_TicketIntent = new Intent(this,cSendTicket_act.class);
                startActivity(a_TicketIntent);
                break;
        }
        //Close the side menu
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after any item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);


        return true;
    }

    public void btnOnlineReport_Click(View view){

        Intent wm_intent = new Intent(this,cOnlineReport_act.class);
        startActivity(wm_intent);
    }

    public void btnEnteghalReport_Click(View view){

        Intent wm_intent = new Intent(this,cEnteghalReport_act.class);
        startActivity(wm_intent);
    }

    public void btnShobeInfo_Click(View view){

        Intent wm_intent = new Intent(this,cShobeInfo_act.class);
        startActivity(wm_intent);
    }

}
