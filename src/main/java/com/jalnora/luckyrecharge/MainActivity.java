/*
 * Hosts the main screen: a toolbar, a navigation drawer whose header shows the saved user name and
 * mobile number, and a container (R.id.fm) that shows one fragment at a time, starting with the
 * dashboard. On start it may ask for storage access and reports a denial by toast. Drawer choices
 * swap the fragment in the container, open another screen or the store listing, or log out and
 * return to LoginActivity. Each choice then closes the drawer.
 */
package com.jalnora.luckyrecharge;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnora.luckyrecharge.fragments.DashboardFragment;
import com.jalnora.luckyrecharge.fragments.EarningsFragment;
import com.jalnora.luckyrecharge.fragments.HowToUseFragment;
import com.jalnora.luckyrecharge.fragments.PaytmFragment;
import com.jalnora.luckyrecharge.fragments.ReferAndEarnFragment;
import com.jalnora.luckyrecharge.fragments.TaskFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dashboard");

        // Runs on every creation, including recreation; it only prompts when read access is not
        // yet granted.
        requestStoragePermission();

        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer. Calling syncState after
        // registering it makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);


        // Index 0 is the first header view of the navigation view, so the two TextViews are looked
        // up inside the header and not in the activity layout.
        View headerview = navigationView.getHeaderView(0);
        final TextView username = (TextView) headerview.findViewById(R.id.txtusernamenavs);
        TextView mobile = (TextView) headerview.findViewById(R.id.txtmobilenavs);
        // Reads the same LoginPrefs file that logout edits. A missing key shows as empty text.
        SharedPreferences preferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        username.setText(preferences.getString("username", "") + "");
        mobile.setText(preferences.getString("mobileno", "") + "");
        navigationView.setNavigationItemSelectedListener(this);


        // The dashboard is added without a back stack entry, so Back from it leaves the activity.
        // getFragmentManager is the framework manager, so every fragment placed here must be an
        // android.app fragment.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fm, new DashboardFragment());
        ft.commit();

    }


    /**
     * Asks only when read access is missing. If the system says a rationale should be shown, only
     * a toast appears and nothing is requested. Below API 23 nothing is requested either, since
     * runtime requests start at that level.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(MainActivity.this, "Allow permissions", Toast.LENGTH_LONG).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 104 is the request code handled in onRequestPermissionsResult
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        104);
            }
        }
    }


    /**
     * Only request code 104 is handled. An empty grantResults array, which arrives when the prompt
     * is interrupted, shows nothing. A denial of the first permission shows the same toast as the
     * rationale branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 104:
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "Allow permissions", Toast.LENGTH_LONG).show();
                }
        }
    }



    /**
     * Every branch falls through to closing the drawer and returning true, which marks the tapped
     * item as selected. An unmatched id only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Dashboard replaces the container without a back stack entry. The other fragment choices
        // below add an entry named MainActivity, so Back restores whatever fragment was shown
        // before.
        if (id == R.id.nav_dashboard) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fm, new DashboardFragment());
            ft.commit();

        } else if (id == R.id.nav_invite) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fm, new ReferAndEarnFragment());
            ft.addToBackStack("MainActivity");
            ft.commit();

        } else if (id == R.id.nav_howtouse) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fm, new HowToUseFragment());
            ft.addToBackStack("MainActivity");
            ft.commit();
        } else if (id == R.id.nav_logout) {
            SharedPreferences preferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // "logged" and the password are removed, so username and mobileno stay in the file.
            // commit writes synchronously, so the change is stored before the next screen starts.
            editor.remove("logged").remove("password").commit();


            // finish removes this activity, so Back from the login screen does not return to the
            // drawer.
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_myearnings) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fm, new EarningsFragment());
            ft.addToBackStack("MainActivity");
            ft.commit();
        } else if (id == R.id.nav_rateme) {
            // Tries the store app first. When no app handles that scheme, startActivity throws
            // ActivityNotFoundException and the web listing opens instead.
            final String appPackageName = getPackageName();
            Log.e("package:", appPackageName);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_recharge) {

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fm, new PaytmFragment());
            ft.addToBackStack("MainActivity");
            ft.commit();


        } else if (id == R.id.nav_task) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fm, new TaskFragment());
            ft.addToBackStack("MainActivity");
            ft.commit();
        } else if (id == R.id.nav_extramoney) {
            // Starts a separate screen on top of this one and leaves the container's fragment
            // unchanged.
            Intent intent = new Intent(getApplicationContext(), ExtraMoneyActivity.class);
            startActivity(intent);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
