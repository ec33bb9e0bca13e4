/*
 * Shows the attack-range list of armies and sends an attack on the one the player taps. On
 * creation it reuses the ranks cached in ArmyManager.armyItems or fetches them. It then cuts a
 * window of entries around the player's own army, adds the on-target army from OnTargetManager if
 * it falls outside that window, and binds the result. That result is also kept in
 * ArmyManager.armyItemsAroundMe, so click positions index the same list. A tap either runs a
 * server attack or, when a unit is too damaged, records a local failure; both paths open
 * AttackResultActivity and finish this screen.
 */
package ralvinor.com.www;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import ralvinor.com.www.adapters.RanksItemAdapter;
import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.MediaManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.utils.MathUtils;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Attack;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectArmyActivity extends ActionBarActivity {
    public ListView enemiesListView = null;
    public ListView onTargetListView = null;

    private RanksItemAdapter enemiesItemsAdapter = null;
    private RanksItemAdapter onTargetItemsAdapter =  null;

    private ViewFlipper viewFlipper;
    private FrameLayout attackingContainer;
    private TextView attackingTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_army);
        // Marks MediaManager as being in an attack before the battle track is started below.
        MediaManager.inAttack = true;
        updateUI();
        // The server is asked only when nothing is cached; a successful fetch stores the list in
        // ArmyManager.armyItems, so later openings reuse it without a request.
        if (ArmyManager.armyItems == null) {
            getRanksFromServer();
        } else {
            populateListView(ArmyManager.armyItems);
        }
        MediaManager.play(this, MediaManager.TRACK2_BATTLE);
    }

    private void updateUI() {
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        attackingContainer = (FrameLayout) findViewById(R.id.attackingContainer);
        attackingTextView = (TextView) findViewById(R.id.attackingTextView);
        Typeface font = Typeface.createFromAsset(getAssets(), "WeekendWarrior.ttf");
        attackingTextView.setTypeface(font);
        attackingContainer.setVisibility(View.GONE);
    }

    private void getRanksFromServer() {
        // Child 0 of the flipper is shown while the request runs and both callbacks switch to
        // child 1, so on failure no adapter is bound and only a log line records it.
        viewFlipper.setDisplayedChild(0);
        String onRangeId = null;
        // The id of the first on-target army, or null when there is none, is sent along with the
        // access token and rank.
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            onRangeId = OnTargetManager.armyItems.get(0).getId();
        }
        RemoteService.getInstance().getRanksServiceApi().getRanks(ArmyManager.army.getAccessToken(), ArmyManager.army.getRank(), onRangeId,
                new retrofit.Callback<List<ArmyItem>>() {
                    @Override
                    public void success(List<ArmyItem> armyItems, Response response) {
                        viewFlipper.setDisplayedChild(1);
                        ArmyManager.armyItems = armyItems;
                        populateListView(armyItems);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        viewFlipper.setDisplayedChild(1);
                        Log.i("RANKS", "get ranks failed! " + retrofitError.getMessage());
                    }
                });
    }

    private void populateListView(List<ArmyItem> armyItems) {
        viewFlipper.setDisplayedChild(1);
        enemiesListView = (ListView) findViewById(R.id.enemiesListView);
        // The adapter gets the list returned by getArmyItemsAroundMe, which is the same object as
        // ArmyManager.armyItemsAroundMe, so the click handler's positions line up with the rows.
        enemiesItemsAdapter = new RanksItemAdapter(this, getArmyItemsAroundMe());
        enemiesListView.setAdapter(enemiesItemsAdapter);
        enemiesItemsAdapter.notifyDataSetChanged();
        onItemClick(enemiesListView);

        enemiesListView = (ListView) findViewById(R.id.enemiesListView);
    }

    /**
     * Linear search of the cached ranks for the player's own id; returns its index, or -1 when the
     * player is not in the list.
     */
    private int findPositionOfMe() {
        int location = 0;
        for (ArmyItem armyItem:ArmyManager.armyItems) {
            if (armyItem.getId().equals(ArmyManager.army.getId())) {
                return location;
            }
            location++;
        }
        return -1;
    }

    /**
     * Builds the rows to show and stores them in ArmyManager.armyItemsAroundMe, replacing any
     * earlier list; ArmyManager.armyItems must be non-null when this runs.
     */
    private List<ArmyItem> getArmyItemsAroundMe() {
        List<ArmyItem> armyItems = new ArrayList<>();
        ArmyManager.armyItemsAroundMe = new ArrayList<>();

        int locationOfMe = findPositionOfMe();
        int startPosition = 0;
        // With the player at index 25 the window starts at 15; at index 4, or at -1 when not
        // found, it starts at 0.
        if (locationOfMe - 10 >= 0) startPosition = locationOfMe - 10; // 10 spaces before us

        for (int i =  startPosition; i < ArmyManager.armyItems.size(); i++) {
            armyItems.add(ArmyManager.armyItems.get(i));
            // The check runs after the add, so up to 22 entries are taken: starting at 15, items
            // 15 through 36 are added and the loop breaks once i is 36.
            if (i > startPosition + 20) break; // limit the number of items shown
        }

        String onRangeArmyItemId = null;
        if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
            onRangeArmyItemId = OnTargetManager.armyItems.get(0).getId();
        }

        // The on-target army is looked up in the full ranks list, so one missing from the server's
        // list is not shown at all; isOnAttackRange then tells whether it already sits inside the
        // window.
        ArmyItem onRangeArmyItem = isContainsArmy(onRangeArmyItemId, ArmyManager.armyItems);
        Boolean isOnAttackRange = false;
        if (onRangeArmyItem != null) {
            isOnAttackRange =  isContainsArmy(onRangeArmyItem.getId(), armyItems) != null;
        }

        if (!isOnAttackRange && onRangeArmyItem != null) {
            // The window cannot be empty here, because startPosition is always below the list size
            // once the on-target army was found in that list.
            long minRank = armyItems.get(0).getRank();
            long maxRank = armyItems.get(armyItems.size() - 1).getRank();

            //put the on-target army before or after the list, according to its rank
            if (onRangeArmyItem.getRank() < minRank) {
                ArmyManager.armyItemsAroundMe.add(onRangeArmyItem);
                ArmyManager.armyItemsAroundMe.addAll(armyItems);
            } else if (onRangeArmyItem.getRank() > maxRank) {
                ArmyManager.armyItemsAroundMe.addAll(armyItems);
                ArmyManager.armyItemsAroundMe.add(onRangeArmyItem);
            } else {
                // An on-target army whose rank lies between the first and last window ranks is
                // left out rather than inserted mid-list.
                ArmyManager.armyItemsAroundMe.addAll(armyItems);
            }
        } else {
            ArmyManager.armyItemsAroundMe.addAll(armyItems);
        }

        return ArmyManager.armyItemsAroundMe;
    }

    /**
     * Returns the first entry whose id equals armyId, or null; a null armyId matches nothing
     * because equals is called on each item's id.
     */
    private ArmyItem isContainsArmy(String armyId, List<ArmyItem> armies) {
        for (ArmyItem item:armies) {
            if (item.getId().equals(armyId)) {
                return item;
            }
        }
        return null;
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index ArmyManager.armyItemsAroundMe, the list the adapter shows;
                    // tapping the player's own row only shows a toast.
                    if (ArmyManager.armyItemsAroundMe.get(position).getId().equals(ArmyManager.army.getId())) {
                        Toast.makeText(SelectArmyActivity.this, "You can't attack yourself!", Toast.LENGTH_LONG).show();
                    } else {
                        attackArmy(ArmyManager.armyItemsAroundMe.get(position));
                        // The attack overlay is shown after the request is sent; the callback
                        // later replaces this screen with AttackResultActivity or finishes it.
                        attackingContainer.setVisibility(View.VISIBLE);
                        AnimationUtils.blink(attackingTextView, 1000, 20);
                    }
                }
            });
        }
    }

    private void attackArmy(ArmyItem armyToAttack) {
        // Holds the name of a unit that cannot fight, or null when the attack may go to the
        // server.
        String unitFailedAttack = ArmyManager.checkIfTooDamaged();
        if (unitFailedAttack == null) {
            RemoteService.getInstance().getAttackServiceApi().attackArmy(ArmyManager.army.getAccessToken(),
                    armyToAttack.getId(), ArmyManager.army.getId(), ArmyManager.selectedAttack.getType(),
                    new retrofit.Callback<Attack>() {
                        @Override
                        public void success(Attack attack, Response response) {
                            // The server's Attack is stored before the result screen starts, so
                            // that screen can read it from ArmyManager.lastAttack.
                            ArmyManager.lastAttack = attack;
                            // Results other than SUCCESS and FAILURE apply neither damage nor
                            // destruction. Only a success is counted.
                            if (attack.getAttackResult().equals(Attack.AttackResult.SUCCESS)) {
                                ArmyManager.army.setTotalSuccessfullAttacks(ArmyManager.army.getTotalSuccessfullAttacks() + 1L);
                                ArmyManager.applyDamageOnUnits(attack.getType());
                            } else if (attack.getAttackResult().equals(Attack.AttackResult.FAILURE)) {
                                ArmyManager.failedMessage = "Defence was too strong!";
                                applyFailure(attack);
                            }
                            // Saving runs for every result, including ones that change nothing,
                            // before the result screen opens.
                            ArmyManager.saveArmyOnLocal(SelectArmyActivity.this);
                            final Intent intent = new Intent(SelectArmyActivity.this, AttackResultActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Log.i("ATTACK", "attack failed! " + retrofitError.getMessage());
                            // The text is set, but finish() follows right away, so the player goes
                            // back to the previous screen without a result screen.
                            attackingTextView.setText("No Network!");
                            finish();
                        }
                    });
        } else {
            // No request is made: a FAILURE Attack is built locally with the selected attack type,
            // so the result screen and applyFailure see the same shape as a server failure.
            ArmyManager.lastAttack = new Attack();
            ArmyManager.lastAttack.setType(ArmyManager.selectedAttack.getType());
            ArmyManager.lastAttack.setAttackResult(Attack.AttackResult.FAILURE);
            ArmyManager.failedMessage = "Our " + unitFailedAttack + " failed us in combat!";
            applyFailure(ArmyManager.lastAttack);
            final Intent intent = new Intent(SelectArmyActivity.this, AttackResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Destroys part of the attack force after a failed attack and records the share lost in
     * ArmyManager.lastAttackMyUnitsLostPrecentage for the result screen.
     */
    private void applyFailure(Attack attack) {
        //random destruction of xx % to our units!
        if (attack.getType() >= 13 && attack.getType() <= 17) {
            //special attack types => destroy 100% of that attack force after failure
            ArmyManager.lastAttackMyUnitsLostPrecentage = 100;
            ArmyManager.saveArmyOnLocal(this);
            ArmyManager.applyDestruction(attack.getType(), 100, true);
        } else {
            // Types outside 13 to 17 lose a random share from MathUtils.getRandom(0, 50) and pass
            // false to applyDestruction, while the special types pass 100 and true.
            int randomLost = MathUtils.getRandom(0, 50);
            ArmyManager.lastAttackMyUnitsLostPrecentage =  randomLost;
            ArmyManager.applyDestruction(attack.getType(), randomLost, false);
        }
        ArmyManager.saveArmyOnLocal(getApplicationContext());
    }
}
