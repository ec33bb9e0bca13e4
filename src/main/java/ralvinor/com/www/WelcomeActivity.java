/*
 * Startup screen that loads saved game state into static managers, then either lets the player
 * name a new army or, if an army is already stored, syncs it with the server before opening the
 * main navigation screen. onCreate fills ArmyManager and the other managers from local storage,
 * and onResume then reads ArmyManager.army to pick a path. A zero lastUpdate leads to
 * createArmyOnServer; any other value leads to updateArmyOnServer and then getClanFromServer. Each
 * server call ends in redirectToHQ, whether it succeeds or fails. ArmyManager's static army,
 * beforeArmy and clan fields carry the state shared between these steps and the next screens.
 */
package ralvinor.com.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.CountersManager;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.storage.TutorialManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.utils.Hashing;
import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Clan;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends Activity {

    public static final int DELAY_BEFORE_START = 2000;
    public ProgressBar loadingProgress;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        TextView title = ((TextView) findViewById(R.id.title));
        Typeface font = Typeface.createFromAsset(getAssets(), "WeekendWarrior.ttf");
        title.setTypeface(font);
        AnimationUtils.fadeIn(title, 500);

        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.GONE);

        // Persisted counters, army, war log, target list and tutorial state are loaded here
        // because onResume, which runs after onCreate, decides its path from ArmyManager.army.
        CountersManager.init(this);
        ArmyManager.loadArmyFromLocal(this);
        ArmyManager.initAttacksDescriptors();
        ArmyManager.initInAppPurchases();

        // createArmyLocal calls this again with true once a brand-new army has been made.
        WarLogManager.init(this, false);
        OnTargetManager.init(this, false);
        TutorialManager.init(this);

        TextView restoreYourAccount = (TextView) findViewById(R.id.restoreYourAccount);
        // The account screen is started without finishing this one, so onResume runs again when
        // the user returns and syncs any army present by then.
        restoreYourAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });
    }

    //create the army on the server, or update it if it was synced before
    @Override
    protected void onResume() {
        super.onResume();
        // If no army is loaded, neither branch runs, and the name field and create button stay
        // visible for createArmyLocal.
        if (ArmyManager.army != null && ArmyManager.army.getLastUpdate() == 0) {
            hideCreateUI();
            createArmyOnServer();
        } else if (ArmyManager.army != null && ArmyManager.army.getLastUpdate() != 0) {
            hideCreateUI();
            updateArmyOnServer();
        }
    }

    /**
     * Swaps the name form and restore link for the spinner while a server request is in flight, so
     * the user can't start a second army meanwhile.
     */
    private void hideCreateUI() {
        EditText armyName = (EditText) findViewById(R.id.armyName);
        armyName.setVisibility(View.GONE);
        Button createBtn = (Button) findViewById(R.id.createBtn);
        createBtn.setVisibility(View.GONE);
        ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.VISIBLE);
        TextView restoreYourAccount = (TextView) findViewById(R.id.restoreYourAccount);
        restoreYourAccount.setVisibility(View.GONE);
    }

    private void updateArmyOnServer() {
        // Sends the stored access token, a SHA-1 hash of the serialized army and the army itself;
        // this path needs an army that already has a token and id from an earlier create.
        RemoteService.getInstance().getArmyServiceApi().updateArmy(ArmyManager.army.getAccessToken(), Hashing.getSha1Hash(ArmyManager.army.serialize()), ArmyManager.army.getId(), ArmyManager.army, new Callback<Army>() {
            @Override
            public void success(Army army, Response response) {
                // The local army is snapshotted into beforeArmy before being replaced by the
                // server's copy, which is then persisted.
                ArmyManager.beforeArmy = ArmyManager.army.selectiveClone();
                ArmyManager.army = army;
                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                // The clan is checked only after a successful update, so it is compared against
                // the freshly synced army.
                getClanFromServer();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("WELCOME", "Update Failed!" + error.getMessage());
                // On failure the locally loaded army is kept unchanged and the app still opens.
                redirectToHQ();
            }
        });
    }

    private void getClanFromServer() {
        String accessToken;
        // A missing token is sent as the literal "FIRST_LOGIN" instead of null.
        if (ArmyManager.army.getAccessToken() == null) {
            accessToken = "FIRST_LOGIN";
        } else {
            accessToken = ArmyManager.army.getAccessToken();
        }
        // With no clan id there is nothing to verify, so the app goes straight on.
        if (ArmyManager.army.getClanId() != null) {
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    ArmyManager.clan = clan;
                    if (checkIfUserLeftClan()) {//TODO check this
                        Toast.makeText(WelcomeActivity.this, "You have been kicked off the clan or your clan doesn't exits anymore...", Toast.LENGTH_LONG).show();
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                    }
                    redirectToHQ();
                }

                // Returns true when the clan has no members or none of its members has this army's
                // id; e.g. members with ids A and B and an army id of C give true, so the clan id
                // and clan are cleared and the army is saved.
                private Boolean checkIfUserLeftClan() {
                    if (ArmyManager.clan.getMembers().size() != 0) {
                        for (ArmyItem armyItem : ArmyManager.clan.getMembers()) {
                            if (armyItem.getId().equals(ArmyManager.army.getId())) {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        return true;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the stored clan id is left as it was.
                    Toast.makeText(WelcomeActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                    redirectToHQ();
                }
            });
        } else {
            redirectToHQ();
        }
    }

    public void createArmyOnServer() {
        // No access token is sent here; the server's reply replaces the local army and is saved,
        // and later updates read their token and id from it.
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, Hashing.getSha1Hash(ArmyManager.army.serialize()), new Callback<Army>() {
            @Override
            public void success(Army army, Response response) {
                ArmyManager.army = army;
                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                redirectToHQ();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("WELCOME", "create army on server failed!" + error.getMessage());
                redirectToHQ();
            }
        });
    }

    /**
     * Takes a View so it can be bound as a click handler. matches("") is true only for an empty
     * string, so a name made only of spaces is accepted. A valid name builds the army, starts the
     * resource counter at the current time, resets the war log and saves before opening HQ,
     * without any server call here.
     */
    public void createArmyLocal(View view) {
        EditText armyNameEditText = (EditText) findViewById(R.id.armyName);
        Button createBtn = (Button) findViewById(R.id.createBtn);
        if (armyNameEditText.getText().toString().matches("")) {
            AnimationUtils.blink(armyNameEditText, 300, 2);
        } else {
            createBtn.setVisibility(View.GONE);
            TextView restoreYourAccount = (TextView) findViewById(R.id.restoreYourAccount);
            restoreYourAccount.setVisibility(View.GONE);
            ArmyManager.initArmy(armyNameEditText.getText().toString());
            CountersManager.saveResourcesCounterOnLocal(this, System.currentTimeMillis());
            WarLogManager.init(this, true);
            ArmyManager.saveArmyOnLocal(this);
            redirectToHQ();
        }
    }

    /**
     * finish removes the welcome screen, so pressing back from navigation does not return to it.
     */
    private void redirectToHQ() {
        Intent intent = new Intent(this, NavigationActivity.class);
        startActivity(intent);
        finish();
    }
}
