/*
 * Shows the outcome of ArmyManager.lastAttack: its result name, the worth of the damage, a result
 * message, and then either the resources won with the destroyed units (success) or the share of
 * own units lost (failure). On a success the resources are added to the army and saved when the
 * screen is first created. The return button goes back to the previous screen. Before that it can
 * show a first-success dialog, mark ranks for update, show a loaded interstitial ad, and switch
 * the music to the building track.
 */
package ralvinor.com.www;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import ralvinor.com.www.adapters.DestroyedItemsAdapter;
import ralvinor.com.www.ads.AdmobManager;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.dialogs.GeneralDialogCallBack;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.storage.MediaManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.vo.server.Attack;

import java.util.LinkedHashMap;

public class AttackResultActivity extends ActionBarActivity {

    /**
     * gotoAttackCenter raises DirtyManager.updateRanks when the total of successful attacks
     * divides evenly by this, for example at 3, 6 or 9.
     */
    public static final int NUMBER_OF_ATTACKS_TO_UPDATE_RANKS = 3;
    private ListView destroyedListView;
    private DestroyedItemsAdapter destroyedItemsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack_result);


        destroyedListView = (ListView) findViewById(R.id.destroyedListView);
        if (ArmyManager.lastAttack.getUnits() != null) {
            // The adapter gets a copy of the units map that keeps its order. When units is null,
            // the list gets no adapter and stays empty.
            destroyedItemsAdapter = new DestroyedItemsAdapter(this, new LinkedHashMap<>(ArmyManager.lastAttack.getUnits()));
            destroyedListView.setAdapter(destroyedItemsAdapter);
            destroyedItemsAdapter.notifyDataSetChanged();
        }

        TextView attackResult = (TextView) findViewById(R.id.attackResult);
        attackResult.setText(ArmyManager.lastAttack.getAttackResult().name());

        TextView worthDamageValue = (TextView) findViewById(R.id.worthDamageValue);
        // The worth of the damage is derived from the same units map shown in the list.
        worthDamageValue.setText(String.valueOf(ArmyManager.getWorthDamage(ArmyManager.lastAttack.getUnits())));

        AnimationUtils.fadeIn(attackResult, 1000);

        TextView attackResultMessage = (TextView) findViewById(R.id.attackResultMessage);
        attackResultMessage.setText(ArmyManager.getAttackResultMesssage(ArmyManager.lastAttack.getAttackResult()));

        AnimationUtils.fadeIn(attackResultMessage, 1200);


        TextView resourceAdded = (TextView) findViewById(R.id.resourceAdded);
        TextView myUnitsDestroyed = (TextView) findViewById(R.id.myUnitsDestroyed);


        // Only a success pays resources. They are added to the army and saved at once, but not
        // again when the screen is recreated; a failure shows the share of lost units instead.
        if (ArmyManager.lastAttack.getAttackResult().equals(Attack.AttackResult.SUCCESS)) {
            myUnitsDestroyed.setVisibility(View.GONE);
            destroyedListView.setVisibility(View.VISIBLE);
            // The amount depends on the attack's type, and it is shown with a leading "+", such as
            // "+150".
            int resourceAddedValue = ArmyManager.getSuccessAttackResources(ArmyManager.lastAttack.getType());
            resourceAdded.setText("+" + resourceAddedValue);
            resourceAdded.setTextColor(Color.parseColor("#a027dc10"));
            if (savedInstanceState == null) {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + resourceAddedValue);
                ArmyManager.saveArmyOnLocal(this);
            }
        } else {
            resourceAdded.setText("0");
            resourceAdded.setTextColor(Color.parseColor("#66000000"));
            myUnitsDestroyed.setVisibility(View.VISIBLE);
            destroyedListView.setVisibility(View.GONE);
            // Shows, for example, "30% of your attack units destroyed!" when the stored percentage
            // is 30.
            myUnitsDestroyed.setText(ArmyManager.lastAttackMyUnitsLostPrecentage + "% of your attack units destroyed!");
        }

        // The resource text blinks whatever the result, including the "0" shown on a failure.
        AnimationUtils.blink(resourceAdded, 300, 20);

        Button btnAttackCenter = (Button) findViewById(R.id.btnAttackCenter);
        btnAttackCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A success that brings the total to exactly 1 is the first successful attack. In
                // that case the return waits for the dialog's OK.
                if (ArmyManager.lastAttack.getAttackResult().equals(Attack.AttackResult.SUCCESS) && ArmyManager.army.getTotalSuccessfullAttacks() == 1) {
                    GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            gotoAttackCenter();
                        }
                    };
                    DialogManager.showGeneralDialog(AttackResultActivity.this, getLayoutInflater(), "First Attack", "Congratulations! You have just made your first attack!", "If your attack is successful, your attack units will be damaged, remember to repair them. In case you will fail up to half of your units will be destroyed.", false, generalDialogCallBack);
                } else {
                    gotoAttackCenter();
                }
            }
        });

    }

    /**
     * Order: flag the ranks, show the ad, end attack mode and start the building track, then
     * onBackPressed closes this screen. Trace: a total of 6 gives 6 % 3 == 0, so the flag is set;
     * a total of 7 leaves it alone.
     */
    private void gotoAttackCenter() {
        if (ArmyManager.army.getTotalSuccessfullAttacks()%NUMBER_OF_ATTACKS_TO_UPDATE_RANKS == 0) {
            DirtyManager.updateRanks = true;
        }
        showAdmob();
        MediaManager.inAttack = false;
        MediaManager.play(this, MediaManager.TRACK1_BUILDING);
        onBackPressed();
    }

    /**
     * The ad shows only when one exists and has loaded; otherwise nothing happens. Once it closes,
     * a new interstitial is requested so a later result screen has one ready.
     */
    private void showAdmob() {
        if (AdmobManager.mInterstitialAd != null && AdmobManager.mInterstitialAd.isLoaded()) {
            AdmobManager.mInterstitialAd.show();
            AdmobManager.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdmobManager.requestNewInterstitial();
                }
            });
        }
    }

}
