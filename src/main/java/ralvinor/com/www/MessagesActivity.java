/*
 * Loads a message list from the server on every resume and sends new messages through the same
 * messages API, both authenticated with the army's access token. Which list to load and which
 * target to send to are read from MessagesManager's static fields. RanksActivity can change those
 * fields while this screen is paused, so onResume re-reads them before fetching. A successful send
 * clears the field and fetches the list again; failures only show a toast.
 */
package ralvinor.com.www;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.dialogs.GeneralDialogCallBack;
import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.storage.MessagesManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.utils.DateUtils;
import ralvinor.com.www.vo.server.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The clan's messages when MessagesManager.isClan is set, else the army's own, and a field to send
 * one to MessagesManager.toId. With no recipient it offers to pick one from the ranks, which comes
 * back here through MessagesManager.
 */
public class MessagesActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        // The listener is set once in onCreate; the list and the recipient line are filled in
        // onResume instead, because they can change while the screen is away.
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from RanksActivity, with a pick or without: its next pick opens messages again.
        MessagesManager.fromMessages = false;
        // The recipient may have been picked in RanksActivity meanwhile.
        TextView recipient = (TextView) findViewById(R.id.recipient);
        recipient.setText(MessagesManager.toId == null ? "No recipient" : "To: " + MessagesManager.to);
        getMessagesFromServer();
    }

    private void getMessagesFromServer() {
        // For a clan the list is keyed by MessagesManager.toId, otherwise by the army's own id,
        // and isClan is passed along with it.
        String id = MessagesManager.isClan ? MessagesManager.toId : ArmyManager.army.getId();
        RemoteService.getInstance().getMessagesServiceApi().getMyMessages(ArmyManager.army.getAccessToken(), id, MessagesManager.isClan, new Callback<List<Message>>() {
            @Override
            public void success(List<Message> messages, Response response) {
                // A new adapter is set on each successful fetch, so the previous list is replaced,
                // not merged into.
                ListView messagesListView = (ListView) findViewById(R.id.messagesListView);
                messagesListView.setAdapter(new ArrayAdapter<Message>(MessagesActivity.this, R.layout.message_item, R.id.text, messages) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super.getView inflates or reuses message_item and puts the item's
                        // toString into R.id.text; the lines below then overwrite that text with
                        // the message's fields.
                        View root = super.getView(position, convertView, parent);
                        Message message = getItem(position);
                        ((TextView) root.findViewById(R.id.sender)).setText(message.getFromName());
                        ((TextView) root.findViewById(R.id.text)).setText(message.getText());
                        ((TextView) root.findViewById(R.id.time)).setText(DateUtils.getMessageDate(message.getTime()));
                        return root;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list already shown stays as it was.
                Toast.makeText(MessagesActivity.this, "Error getting messages!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendMessage() {
        final EditText etMessage = (EditText) findViewById(R.id.etMessage);
        // matches("") is true only for an empty field, so any other text, spaces included, goes on
        // to the recipient check.
        if (etMessage.getText().toString().matches("")) {
            AnimationUtils.blink(etMessage, 300, 2);
        } else if (MessagesManager.toId == null) {
            DialogManager.showGeneralDialog(this, getLayoutInflater(), "Message", "Choose a recipient?", "Pick the army to message from the ranks.", true, new GeneralDialogCallBack() {
                @Override
                public void onOk() {
                    MessagesManager.fromMessages = true;
                    startActivity(new Intent(MessagesActivity.this, RanksActivity.class));
                }
            });
        } else {
            RemoteService.getInstance().getMessagesServiceApi().sendMessage(ArmyManager.army.getAccessToken(), ArmyManager.army.getId(), MessagesManager.toId, etMessage.getText().toString(), MessagesManager.isClan, new Callback<Message>() {
                @Override
                public void success(Message message, Response response) {
                    // The field is cleared and the list fetched again only after the server
                    // accepts the message; on failure the text stays for another try.
                    etMessage.setText("");
                    Toast.makeText(MessagesActivity.this, "Message sent!", Toast.LENGTH_LONG).show();
                    getMessagesFromServer();
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(MessagesActivity.this, "Error sending message!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
