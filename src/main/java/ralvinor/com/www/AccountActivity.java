/*
 * Shows the player's account screen. It displays the current army's access token and lets the
 * player mail that token to themselves, restore an army from a pasted token, or claim a bonus
 * code. All three actions read or write the shared static ArmyManager.army. Restore and bonus call
 * the remote army and bonus services asynchronously through retrofit callbacks. Restore replaces
 * the army and leaves the screen, while bonus adds to the army's coins and keeps the screen open.
 * The listeners are attached once, from onCreate through updateUI.
 */
package ralvinor.com.www;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.DirtyManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.vo.server.Army;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountActivity extends ActionBarActivity {

    /**
     * HTML body for the token mail. When the mail button is tapped, plain String.replace fills the
     * {ARMY_NAME} and {TOKEN} placeholders, and Html.fromHtml turns the result into styled text
     * for the mail extra.
     */
    String mailTemplate = "<div style=\"font-family: arial,sans-serif; text-align: center; background-color: #e7e7e8; padding: 10px\">\n" +
            "<h4>Please keep your access token safe!</h4>\n" +
            "<p style=\"font-size: small\">Army Name<br/><br/><b style=\"font-size: large;\n" +
            "  font-weight: bold;\n" +
            "  line-height: 22px;\n" +
            "  margin-top: 5px;\n" +
            "  color: #fff;\n" +
            "  background-color: #000000;\n" +
            "  padding: 3px 4px 2px;\n" +
            "  border-radius: 3px;\">{ARMY_NAME}</b> </p>\n" +
            "<p style=\"font-size: small\">Access Token<br/><br/><b style=\"font-size: large;\n" +
            "  font-weight: bold;\n" +
            "  line-height: 22px;\n" +
            "  color: #fff;\n" +
            "  background-color: #ff3b18;\n" +
            "  padding: 3px 4px 2px;\n" +
            "  border-radius: 3px;\">{TOKEN}</b></p>\n" +
            "  <div class=\"fb-like\" data-href=\"https://community.example/groups/army\" data-layout=\"box_count\" data-action=\"like\" data-show-faces=\"true\" data-share=\"true\"></div>\n"+
            "  <a style=\"font-size: small\" href=\"https://play.google.com/store/apps/details?id=ralvinor.com.www\">Last Hope in Play Store</a>\n" +
            "</div>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before updateUI, because updateUI looks up every view by id.
        setContentView(R.layout.activity_account);
        updateUI();
    }

    /**
     * Hides the token and bonus sections when there is no local army or it has no server id, since
     * both sections need an access token; otherwise it fills in the token field. The mail, restore
     * and bonus listeners are attached in either case.
     */
    private void updateUI() {

        if (ArmyManager.army == null || ArmyManager.army.getId() == null) {
            LinearLayout myTokenContainer = (LinearLayout) findViewById(R.id.myTokenContainer);
            myTokenContainer.setVisibility(View.GONE);

            LinearLayout bonusContainer = (LinearLayout) findViewById(R.id.bonusContainer);
            bonusContainer.setVisibility(View.GONE);
        } else {
            final TextView tokenId = (TextView) findViewById(R.id.tokenId);
            tokenId.setText(ArmyManager.army.getAccessToken());
        }


        ImageView sendMail = (ImageView)findViewById(R.id.sendMail);
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle mail.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Last Hope Account Token");
                    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailTemplate
                            .replace("{ARMY_NAME}", ArmyManager.army.getName())
                            .replace("{TOKEN}", ArmyManager.army.getAccessToken())
                    ));
                    try {
                        // The chooser lets the user pick a mail app. If no app can take the
                        // intent, a toast is shown instead of letting the exception escape.
                        startActivity(Intent.createChooser(i, "Send token using mail"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(AccountActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }

            }
        });

        final ImageView btnRestore = (ImageView)findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText etToken = (EditText)findViewById(R.id.etToken);
                // matches("") is true only for a completely empty string, so a token made of
                // spaces is still sent to the server. An empty field just blinks twice at 300 ms.
                if( etToken.getText().toString().matches("")){
                    AnimationUtils.blink(etToken, 300, 2);
                } else{
                    // Hiding the button blocks a second request while this one is pending. Only
                    // the failure path shows it again, because success leaves the screen.
                    btnRestore.setVisibility(View.GONE);
                    RemoteService.getInstance().getArmyServiceApi().restoreArmy(etToken.getText().toString(), new retrofit.Callback<Army>() {
                        @Override
                        public void success(Army army, Response response) {
                            // The restored army replaces the local one entirely and is saved
                            // locally before the screen closes.
                            ArmyManager.army = army;
                            Toast.makeText(AccountActivity.this, "Account restored successfully!", Toast.LENGTH_LONG).show();
                            ArmyManager.saveArmyOnLocal(AccountActivity.this);
                            DirtyManager.updateAll();
                            onBackPressed();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Toast.makeText(AccountActivity.this, "Failed to restore account!", Toast.LENGTH_LONG).show();
                            btnRestore.setVisibility(View.VISIBLE);
                            // The field is cleared, so the user must type the token again instead
                            // of resending the same text.
                            etToken.setText("");
                        }
                    });
                }
            }
        });


        final ImageView btnBonus = (ImageView)findViewById(R.id.btnBonus);
        btnBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText etBonus = (EditText)findViewById(R.id.etBonus);
                if( etBonus.getText().toString().matches("")){
                    AnimationUtils.blink(etBonus, 300, 2);
                } else{
                    // Same pending-request guard as restore, but both outcomes show the button
                    // again because the screen stays open.
                    btnBonus.setVisibility(View.GONE);
                    RemoteService.getInstance().getBonusServiceApi()
                    .claimBonus(ArmyManager.army.getAccessToken(), etBonus.getText().toString(), new retrofit.Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            // The server returns the crystal count as text. For example, with 50
                            // coins and a reply of "20", the army ends with 70 coins, which are
                            // then saved locally.
                            int crystals = Integer.valueOf(s);
                            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + crystals);
                            ArmyManager.saveArmyOnLocal(AccountActivity.this);
                            Toast.makeText(AccountActivity.this, "Bonus applied successfully!", Toast.LENGTH_LONG).show();
                            btnBonus.setVisibility(View.VISIBLE);
                            etBonus.setText("");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Toast.makeText(AccountActivity.this, "Bonus activation failed!", Toast.LENGTH_LONG).show();
                            btnBonus.setVisibility(View.VISIBLE);
                            etBonus.setText("");
                        }
                    });

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_acount, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing; all other items fall through to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
