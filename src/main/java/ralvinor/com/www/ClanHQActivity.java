/*
 * Shows the player's clan and lets them read clan messages, view the about text, leave the clan,
 * or, as founder, throw out members. The clan comes from the server unless one is cached in
 * ArmyManager.clan and DirtyManager.updateMyClan is false. The view flipper shows child 0 while
 * loading and child 1 once the details are filled. Leaving and throwing both send an update with
 * action "LEAVE" naming a single member id, then set dirty flags and close the screen, so the clan
 * data is fetched again on the next visit. State is shared through static fields of ArmyManager,
 * DirtyManager and MessagesManager.
 */
package ralvinor.com.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import ralvinor.com.www.adapters.RanksItemAdapter;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.dialogs.GeneralDialogCallBack;
import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.utils.ImageUtils;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Clan;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClanHQActivity extends ActionBarActivity {

    /**
     * Child 0 is the loading view and child 1 the clan details.
     */
    private ViewFlipper viewFlipper;
    private RanksItemAdapter rankItemsAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_hq);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // When a clan is cached, the details are filled before this returns; otherwise they arrive
        // later in the server callback. The click handlers read ArmyManager.clan only when tapped.
        getClanFromServer();
        setClicks();
        scrollToTop();
    }

    private void scrollToTop() {
        ((ScrollView) findViewById(R.id.scrollView)).fullScroll(ScrollView.FOCUS_UP);
    }

    private void getClanFromServer() {
        String accessToken;
        // An army with no access token sends the literal "FIRST_LOGIN" as its token. The leave and
        // throw requests use the same rule.
        if (ArmyManager.army.getAccessToken() == null) {
            accessToken = "FIRST_LOGIN";
        } else {
            accessToken = ArmyManager.army.getAccessToken();
        }

        // The cache is used only when no update is pending and a clan is held. A missing clan
        // forces a fetch even when the flag is false.
        if (!DirtyManager.updateMyClan && ArmyManager.clan != null) {
            updateUI(ArmyManager.clan);
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.clan.getMembers());
        } else {
            viewFlipper.setDisplayedChild(0);
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    // Stored before updateUI, which reads ArmyManager.clan for the founder check,
                    // and kept for the taps and the cached path.
                    ArmyManager.clan = clan;
                    updateUI(clan);
                    viewFlipper.setDisplayedChild(1);
                    populateListView(ArmyManager.clan.getMembers());
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ClanHQActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                    // On a failed load the screen shows a toast and closes, so it never stays on
                    // the loading child.
                    onBackPressed();
                }
            });

        }
    }

    private void updateUI(Clan clan) {
        TextView messages = (TextView) findViewById(R.id.messages);
        messages.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView about = (TextView) findViewById(R.id.about);
        about.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        ImageView clanImage = (ImageView) findViewById(R.id.clanImage);
        // clanSymbols maps the clan's symbol id to an image resource.
        clanImage.setImageResource(ImageUtils.clanSymbols.get(clan.getSymbolId()));

        TextView clanTitleValue = (TextView) findViewById(R.id.clanTitleValue);
        // The title says "Founder" only when the army's id equals a non-null founder id; otherwise
        // it says "Member".
        if (ArmyManager.clan.getFounderId() != null && ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
            clanTitleValue.setText(clan.getName() + " Clan Founder");
        } else {
            clanTitleValue.setText(clan.getName() + " Clan Member");
        }

        TextView clanName = (TextView) findViewById(R.id.clanName);
        clanName.setText(clan.getName().toUpperCase());

        TextView clanRankValue = (TextView) findViewById(R.id.clanRankValue);
        clanRankValue.setText(String.valueOf(clan.getRank()));

        TextView worthValue = (TextView) findViewById(R.id.worthValue);
        worthValue.setText(String.valueOf(clan.getWorth()));

        TextView founderValue = (TextView) findViewById(R.id.founderValue);
        founderValue.setText(clan.getFounder());

        TextView membersValue = (TextView) findViewById(R.id.membersValue);

        int members;
        if (clan.getMembers() != null) {
            members = clan.getMembers().size();
        } else {
            members = 0;
        }
        // Members and managers are added as numbers before the string is built, against a fixed
        // limit of 10. For example, 4 members and 2 managers give "6/10", and null lists count as
        // 0.
        membersValue.setText(members + (clan.getManagers() != null ? clan.getManagers().size() : 0) + "/" + 10);

    }

    private void setClicks() {
        LinearLayout showMessages = (LinearLayout) findViewById(R.id.showMessages);
        showMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // new members (other than the founder) have to wait 24 hours before reading clan messages
                if (ArmyManager.army.getJoinedClanDate() != 0 && ArmyManager.clan.getFounderId() != null && !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    // Whole hours since joining, truncated. For example, joining 90 minutes ago
                    // gives 1, and the dialog then shows "23 hours left!". A join date of 0, a
                    // null founder id, or being the founder skips the wait.
                    long hours = ((System.currentTimeMillis() - ArmyManager.army.getJoinedClanDate()) / 1000 / 3600);
                    if (hours < 24) {
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                            }
                        };
                        DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(), "Clan Messages", "New members will be able to see the clan messages only after 24 hours", (24 - hours) + " hours left!", false, generalDialogCallBack);
                    } else {
                        gotoMessages();
                    }
                } else {
                    gotoMessages();
                }

            }

            private void gotoMessages() {

                // The target goes to MessagesActivity through these static fields, which must be
                // set before the activity starts. isClan marks the conversation as a clan one.
                MessagesManager.toId = ArmyManager.clan.getId();
                MessagesManager.to = ArmyManager.clan.getName();
                MessagesManager.isClan = true;

                Intent intent = new Intent(ClanHQActivity.this, MessagesActivity.class);
                startActivity(intent);
            }

        });

        LinearLayout aboutContainer = (LinearLayout) findViewById(R.id.aboutContainer);
        aboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the cached clan's about text in a dialog that closes on the positive
                // button.
                new AlertDialog.Builder(ClanHQActivity.this)
                        .setTitle("About Clan")
                        .setMessage(ArmyManager.clan.getAbout())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        }).create().show();
            }
        });

        TextView btnLeave = (TextView) findViewById(R.id.btnLeave);
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                // The request body is a Clan whose member list holds one ArmyItem carrying only
                // this army's id.
                Clan clanForUpdate = new Clan();
                List<ArmyItem> newMember = new ArrayList<>();
                ArmyItem armyItem = new ArmyItem();
                armyItem.setId(ArmyManager.army.getId());
                newMember.add(armyItem);
                clanForUpdate.setMembers(newMember);

                RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, ArmyManager.clan.getId(), "LEAVE", clanForUpdate, new Callback<Clan>() {

                    @Override
                    public void success(Clan clan, Response response) {
                        // Clears every local trace of the clan, marks both the clan list and my
                        // clan for reload, saves the army, then closes the screen before showing
                        // the toast.
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.clanItems = null;
                        DirtyManager.updateClans = true;
                        DirtyManager.updateMyClan = true;
                        ArmyManager.saveArmyOnLocal(ClanHQActivity.this);
                        onBackPressed();
                        Toast.makeText(ClanHQActivity.this, "You left the clan successfully!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed leave keeps the screen open and the local clan state unchanged.
                        Toast.makeText(ClanHQActivity.this, "Error Leaving clan!", Toast.LENGTH_LONG).show();
                    }

                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clan_hq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is consumed here, with no action; other items go to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A null member list leaves the list view without an adapter or a tap listener.
     */
    private void populateListView(List<ArmyItem> armyItems) {
        if (armyItems != null) {
            ListView membersListView = (ListView) findViewById(R.id.membersListView);
            rankItemsAdapter = new RanksItemAdapter(this, armyItems);
            membersListView.setAdapter(rankItemsAdapter);
            rankItemsAdapter.notifyDataSetChanged();

            onItemClick(membersListView);
        }
    }

    private void onItemClick(final ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes ArmyManager.clan.getMembers(), the same list given to
                    // the adapter.
                    final ArmyItem armyItem = ArmyManager.clan.getMembers().get(position);
                    // Only the founder, or anyone in a clan with no founder id, may throw a
                    // member. Nobody may pick their own row.
                    if ((ArmyManager.clan.getFounderId() == null || ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) && !ArmyManager.army.getId().equals(armyItem.getId())) {

                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {

                                // Same LEAVE request as leaving the clan, but it names the chosen
                                // member's id.
                                String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                                Clan clanForUpdate = new Clan();
                                List<ArmyItem> newMember = new ArrayList<>();
                                ArmyItem thrownMember = new ArmyItem();
                                thrownMember.setId(armyItem.getId());
                                newMember.add(thrownMember);
                                clanForUpdate.setMembers(newMember);

                                RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, ArmyManager.clan.getId(), "LEAVE", clanForUpdate, new Callback<Clan>() {

                                    @Override
                                    public void success(Clan clan, Response response) {
                                        // ArmyManager.clan is not changed here. Closing the screen
                                        // with updateMyClan set makes the next visit fetch the
                                        // updated clan.
                                        DirtyManager.updateClans = true;
                                        DirtyManager.updateMyClan = true;
                                        onBackPressed();
                                        Toast.makeText(ClanHQActivity.this, "Member was thrown successfully!", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(ClanHQActivity.this, "Error throwning member!", Toast.LENGTH_LONG).show();
                                    }

                                });

                            }
                        };
                        DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(), "Throw Member", "Would like to throw " + armyItem.getName() + "?", "This member will not be able to see the clan messages.", true, generalDialogCallBack);
                    }
                }

            });
        }

    }

}
