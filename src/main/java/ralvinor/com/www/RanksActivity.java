/*
 * Shows the player's rank and a ranking list, using ArmyManager.armyItems as a cache and calling
 * the ranks service only when DirtyManager.updateRanks is set or nothing is cached yet. A
 * ViewFlipper shows child 0 while loading, child 1 for the list, and child 2 when the server
 * returns an empty list. Tapping another army's row opens a confirmation dialog; on OK it sets the
 * MessagesManager recipient and either returns to the messages screen that opened this one or
 * starts a new one.
 */
package ralvinor.com.www;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ralvinor.com.www.adapters.RanksItemAdapter;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.dialogs.GeneralDialogCallBack;
import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.vo.server.ArmyItem;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RanksActivity extends ActionBarActivity {
    /**
     * Five seconds, in milliseconds.
     */
    public static final int REFRESH_MILISECONDS = 5000;
    public ListView ranksListView = null;
    private RanksItemAdapter rankItemsAdapter = null;
    TextView rankValue;
    private ViewFlipper viewFlipper;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranks);

        updateUI();

        getRanksFromServer();
    }

    private void updateUI(){

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        rankValue = (TextView) findViewById(R.id.rankValue);
        String rankText = String.valueOf(ArmyManager.army.getRank());
        // The rank is compared as text, so a rank of -1 is shown as "Not Available" and any other
        // value as its number.
        rankValue.setText(rankText.equals("-1") ? "Not Available" : rankText);
    }

    private void getRanksFromServer() {

        // Starts on the loading child; on a cache hit it switches to the list right away,
        // otherwise the service callback switches it.
        viewFlipper.setDisplayedChild(0);

        if (!DirtyManager.updateRanks && ArmyManager.armyItems != null) {
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.armyItems);
        }
        else{
            // When no access token is stored yet, the literal "FIRST_LOGIN" is sent in its place.
            String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
            String onRangeId = null;

            // onRangeId is the id of the first on-target army, or stays null when that list is
            // null or empty.
            if (OnTargetManager.armyItems != null ){
                if (OnTargetManager.armyItems.size() > 0)
                    onRangeId = OnTargetManager.armyItems.get(0).getId();
            }

            RemoteService.getInstance().getRanksServiceApi().getRanks(accessToken, ArmyManager.army.getRank(), onRangeId, new retrofit.Callback<List<ArmyItem>>() {
                @Override
                public void success(List<ArmyItem> armyItems, Response response) {

                    // An empty result shows child 2 and leaves the cache as it was; in both
                    // branches updateRanks is cleared, so the next visit uses the cache.
                    if(armyItems.size() == 0){
                        viewFlipper.setDisplayedChild(2);
                    }
                    else{
                        viewFlipper.setDisplayedChild(1);
                        ArmyManager.armyItems = armyItems;
                        populateListView(armyItems);
                    }
                    DirtyManager.updateRanks = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the list child is shown with whatever adapter it already has, and
                    // updateRanks stays unchanged, so a dirty flag still forces a retry next time.
                    viewFlipper.setDisplayedChild(1);
                    Log.i("RANKS", "get ranks failed! "+ error.getMessage());
                }
            });
        }
    }

    private void populateListView(List<ArmyItem> armyItems){

        ListView ranksListView = (ListView)findViewById(R.id.ranksListView);
        // A new adapter is built on each call, replacing any earlier one on the list.
        rankItemsAdapter = new RanksItemAdapter(this, armyItems);
        ranksListView.setAdapter(rankItemsAdapter);
        rankItemsAdapter.notifyDataSetChanged();

        int positionOfMe = ArmyManager.findPositionOfMe();
        // Scrolls to the row that ArmyManager.findPositionOfMe reports as the player's own.
        ranksListView.smoothScrollToPosition(positionOfMe);

        onItemClick(ranksListView);
    }

    private void onItemClick(ListView listView){


        if (listView != null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Clicks are ignored until the player's own army and its id are known.
                    if (ArmyManager.army != null && ArmyManager.army.getId() != null){
                        // The position indexes ArmyManager.armyItems, which is the same list given
                        // to the adapter on both the cached path and the server path.
                        final ArmyItem armyItem = ArmyManager.armyItems.get(position);
                        // offer to message anyone but yourself
                        if(!ArmyManager.army.getId().equals(armyItem.getId())){

                            GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {
                                    MessagesManager.toId = armyItem.getId();
                                    MessagesManager.to = armyItem.getName();
                                    MessagesManager.isClan = false;

                                    // When this screen was opened from messages, the flag is
                                    // cleared and back returns to that screen instead of stacking
                                    // a new messages activity on top.
                                    if (MessagesManager.fromMessages){
                                        MessagesManager.fromMessages = false;
                                        RanksActivity.this.onBackPressed();
                                    }
                                    else{
                                        Intent messages = new Intent(RanksActivity.this, MessagesActivity.class);
                                        startActivity(messages);
                                    }
                                }
                            };

                            DialogManager.showGeneralDialog(RanksActivity.this, getLayoutInflater(), "Message", "Would like to message "+armyItem.getName()+"?", "The message is private and will only be visible to the recipient", true,
                                    generalDialogCallBack);
                        }
                    }
                }
            });
        }
    }
}
