/*
 * Lists the clans the server reports and lets a player of level 3 or higher join one or open the
 * clan-creation screen. The clan list and current clan live in static fields of ArmyManager.
 * DirtyManager.updateClans decides whether a resume fetches a new list or reuses the cached one.
 * Each resume runs refreshScreen, which fetches or reuses the list, fills the ListView through
 * ClanItemsAdapter and hides the create link once the army has a clan. Joining sends a JOIN
 * update, stores the new clan, clears the cached list, sets both dirty flags and refreshes, so the
 * list is fetched again.
 */
package ralvinor.com.www;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import ralvinor.com.www.adapters.ClanItemsAdapter;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.dialogs.GeneralDialogCallBack;
import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Clan;
import ralvinor.com.www.vo.server.ClanItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClansActivity extends ActionBarActivity {

    /*
        List<ClanItem> clanItems is in the ArmyManager

        Clan clan accordingly is in the ArmyManager

     */

    public static final int REFRESH_MILISECONDS = 5000;

    /**
     * Child 0 is shown while a fetch is pending, child 1 holds the list and child 2 is shown when
     * the server returns no clans.
     */
    private ViewFlipper viewFlipper;
    private Handler handler;
    public ListView clansListView = null;
    private ClanItemsAdapter clansItemsAdapter = null;
    TextView clanRankValue;

    /**
     * updateUI runs here so viewFlipper is set before onResume calls getClansFromServer, which
     * switches its displayed child at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clans);

        updateUI();

        setClicks();

        checkIfUserCanSeeClans();
    }

    /**
     * A level below 3, for example 2, shows a dialog whose OK leaves through onBackPressed, while
     * level 3 or more shows nothing; onResume still runs the fetch in both cases.
     */
    private void checkIfUserCanSeeClans() {
        if (ArmyManager.army.getLevel() < 3) {

            GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    onBackPressed();
                }
            };

            DialogManager.showGeneralDialog(this, this.getLayoutInflater(), "Level 3 is Required" ,
                    "Clans are available only from Level 3", "Make your army bigger and stronger to join or create clan.", false, generalDialogCallBack);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshScreen();
    }

    /**
     * getClansFromServer relies on the viewFlipper that updateUI set in onCreate, and
     * checkIfArmyInClan reads ArmyManager.clan, so after a join it sees the clan stored by the
     * join callback.
     */
    private void refreshScreen() {
        getClansFromServer();

        updateUI();

        checkIfArmyInClan();
    }

    /**
     * Looks viewFlipper up again and underlines the create-clan label; it runs on create and on
     * every refresh.
     */
    private void updateUI() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        TextView tvNewClan = (TextView) findViewById(R.id.tvNewClan);
        tvNewClan.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * After CreateClanActivity returns, onResume refreshes this screen, which picks up a newly
     * created clan.
     */
    private void setClicks() {
        LinearLayout newClanContainer = (LinearLayout) findViewById(R.id.newClanContainer);
        newClanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClansActivity.this, CreateClanActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches only when the list is flagged dirty or was never loaded; otherwise it shows the
     * cached ArmyManager.clanItems and its count at once.
     */
    private void getClansFromServer() {
        viewFlipper.setDisplayedChild(0);

        final TextView tvTotalClans = (TextView) findViewById(R.id.tvTotalClans);

        if (DirtyManager.updateClans || ArmyManager.clanItems == null) {

            // With no stored access token the request carries the literal FIRST_LOGIN instead.
            String accessToken;
            if (ArmyManager.army.getAccessToken() == null) {
                accessToken = "FIRST_LOGIN";
            } else {
                accessToken = ArmyManager.army.getAccessToken();
            }

            RemoteService.getInstance().getClansServiceApi().getClans(accessToken,
                    new Callback<List<ClanItem>>() {
                        @Override
                        public void success(List<ClanItem> clanItems, Response response) {

                            // An empty result is still cached, so later resumes skip the fetch
                            // until updateClans is set again; the dirty flag is cleared in both
                            // branches.
                            if (clanItems.size() == 0) {
                                tvTotalClans.setText("0");
                                ArmyManager.clanItems = clanItems;
                                viewFlipper.setDisplayedChild(2);
                            } else {
                                tvTotalClans.setText(clanItems.size() + "");

                                viewFlipper.setDisplayedChild(1);
                                ArmyManager.clanItems = clanItems;
                                populateListView(clanItems);
                            }

                            DirtyManager.updateClans = false;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure neither the dirty flag nor the cache changes, so the next
                            // resume tries again; the counter shows 0.
                            tvTotalClans.setText("0");
                            viewFlipper.setDisplayedChild(1);
                            Log.i("CLANS", "get clans failed! " + error.getMessage());
                        }
                    });
        } else {
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.clanItems);
            tvTotalClans.setText(ArmyManager.clanItems.size() + "");
        }
    }

    /**
     * A new adapter is built over the given list on every call, and the click listener is attached
     * again to the ListView looked up here.
     */
    private void populateListView(List<ClanItem> clanItems) {

        ListView clansListView = (ListView) findViewById(R.id.clansListView);
        clansItemsAdapter = new ClanItemsAdapter(this, clanItems);
        clansListView.setAdapter(clansItemsAdapter);
        clansItemsAdapter.notifyDataSetChanged();

        onItemClick(clansListView);
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row's clan comes from the list the adapter shows, which stays while
                    // ArmyManager.clanItems is cleared and fetched again.
                    final ClanItem clanItem = (ClanItem) parent.getItemAtPosition(position);

                    // There are three cases: a tap on the army's own clan opens ClanHQActivity, an
                    // army with no clan is asked to join, and a tap while the army belongs to
                    // another clan does nothing.
                    if (ArmyManager.army.getClanId() != null && clanItem.getId().equals(ArmyManager.army.getClanId())) {
                        Intent intent = new Intent(ClansActivity.this, ClanHQActivity.class);
                        startActivity(intent);
                    } else {

                        if (ArmyManager.army.getClanId() == null) {

                            GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {
                                    String accessToken;
                                    if (ArmyManager.army.getAccessToken() == null) {
                                        accessToken = "FIRST_LOGIN";
                                    } else {
                                        accessToken = ArmyManager.army.getAccessToken();
                                    }

                                    // The update body names only the joining army: one ArmyItem
                                    // carrying just its id, sent with the action JOIN for the
                                    // tapped clan's id.
                                    Clan clanForUpdate = new Clan();
                                    List<ArmyItem> newMember = new ArrayList<>();

                                    ArmyItem armyItem = new ArmyItem();
                                    armyItem.setId(ArmyManager.army.getId());

                                    newMember.add(armyItem);
                                    clanForUpdate.setMembers(newMember);
                                    RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, clanItem.getId(), "JOIN", clanForUpdate,
                                            new Callback<Clan>() {
                                                @Override
                                                public void success(Clan clan, Response response) {

                                                    Toast.makeText(ClansActivity.this, "You joined the clan successfully!", Toast.LENGTH_LONG).show();

                                                    // On success the army records the clan id and join
                                                    // time, the cached list is dropped, both dirty flags
                                                    // are set and the army is saved before refreshScreen
                                                    // fetches the list again.
                                                    ArmyManager.army.setClanId(clanItem.getId());
                                                    ArmyManager.clanItems = null;
                                                    ArmyManager.clan = clan;

                                                    ArmyManager.army.setJoinedClanDate(new Date().getTime());

                                                    DirtyManager.updateClans = true;
                                                    DirtyManager.updateMyClan = true;
                                                    ArmyManager.saveArmyOnLocal(ClansActivity.this);

                                                    refreshScreen();

                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    Toast.makeText(ClansActivity.this, "Error joining clan!", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }
                            };

                            DialogManager.showGeneralDialog(ClansActivity.this, ClansActivity.this.getLayoutInflater(),
                                    "Join Clan", "Would like to join " + clanItem.getName() + " clan?",
                                    "Newbies will be able to see the clan messages only after 24 hours.", true, generalDialogCallBack);

                        }
                    }
                }
            });
        }
    }

    /**
     * Both a clan id and a loaded clan object are needed to hide the create link; a clan id alone,
     * with ArmyManager.clan still null, leaves it visible.
     */
    private void checkIfArmyInClan() {
        LinearLayout newClanContainer = (LinearLayout) findViewById(R.id.newClanContainer);

        if (ArmyManager.army.getClanId() != null && ArmyManager.clan != null) {
            newClanContainer.setVisibility(View.GONE);
        } else {
            newClanContainer.setVisibility(View.VISIBLE);
        }
    }
}
