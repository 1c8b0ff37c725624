/*
 * Builds pages on demand from the favourite list, which is held by reference; each page shows only
 * its title. Pages are added to and removed from the pager's container whenever the pager asks.
 */
package app.portal.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.portal.core.models.FavouriteItem;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/** The home screen's favourites pager: a page per favourite menu, showing its title. */
public class FavouriteMenuAdapter extends PagerAdapter {
    Context context;
    Activity activity;
    ArrayList<FavouriteItem> items;

    public FavouriteMenuAdapter(Context context, Activity activity, ArrayList<FavouriteItem> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view is the key object, so the pager matches pages by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching, so it is added exactly once, below; the activity
        // supplies the inflater.
        View page = LayoutInflater.from(activity).inflate(R.layout.page_favourite, container, false);
        ((TextView) page.findViewById(R.id.txv_favourite_title)).setText(items.get(position).getTitle());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removal here drops pages that the pager no longer keeps.
        container.removeView((View) object);
    }
}
