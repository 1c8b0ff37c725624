package core.app.shared.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalbenia.rbschool.activity.NewConversationActivity;
import com.dalbenia.rbschool.model.GroupsConversationModel;

/** Tap on the new-conversation button: opens the form for a new conversation in the screen's group. */
public class NewConversationClickListener implements View.OnClickListener {
    Activity activity;

    public NewConversationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GroupsConversationModel group = activity.getIntent().getParcelableExtra("group_info");
        Intent intent = new Intent(activity, NewConversationActivity.class);
        intent.putExtra("group_info", group);
        activity.startActivity(intent);
    }
}
