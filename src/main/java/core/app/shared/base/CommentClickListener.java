/*
 * Opens ConversationCommentsActivity for the ConversationModel stored as the tapped view's tag,
 * passing it as the serializable "conversation" extra; the row must set that tag before any tap.
 */
package core.app.shared.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalbenia.rbschool.activity.ConversationCommentsActivity;

import core.app.shared.model.ConversationModel;

/** Tap on a conversation's "n Comments": opens the tagged conversation's comments. */
public class CommentClickListener implements View.OnClickListener {
    Activity activity;

    public CommentClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ConversationCommentsActivity.class);
        intent.putExtra("conversation", (ConversationModel) v.getTag());
        activity.startActivity(intent);
    }
}
