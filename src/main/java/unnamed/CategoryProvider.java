/*
 * Builds the list of home grid tiles, each with a key, a title resource and an icon, in display
 * order. Ten tiles are always added. The recipes tile is added after promos, and the online shop
 * tile after coupons, only when an advertiser is saved and its URL is not empty. For example, an
 * advertiser with recipes but no shop URL gives eleven tiles, with recipes second. The advertiser
 * is read with the context kept by ContextHolder.init.
 */
package unnamed;

import es.sydenor.app.R;
import es.sydenor.app.model.Advertiser;
import es.sydenor.app.model.Category;

import java.util.ArrayList;

/**
 * The tiles of the home grid, in display order. MainActivity routes a tap by the key. The recipes
 * and online-shop tiles are there only when the saved advertiser has those URLs.
 */
public class CategoryProvider {

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // Read once per call, so the two optional tiles reflect the advertiser saved at the moment
        // the list is built.
        Advertiser advertiser = CommonUtils.getSavedAdvertiser(ContextHolder.context);
        categories.add(new Category("promos", R.string.promotions_common_publicoffer, R.drawable.ic_favorite_fill));
        if (advertiser != null && !advertiser.getRecipes().equals("")) {
            categories.add(new Category("recipes", R.string.home_recipes, R.drawable.ic_masamadre));
        }
        categories.add(new Category("list", R.string.my_buy_lists, R.drawable.ic_plus));
        categories.add(new Category("poll", R.string.surveys, R.drawable.check_circle_black_18dp));
        categories.add(new Category("news", R.string.news_title_main, R.drawable.ic_mail));
        categories.add(new Category("store", R.string.title_my_stores, R.drawable.ic_store));
        categories.add(new Category("coupons", R.string.coupons, R.drawable.ic_card_red));
        if (advertiser != null && !advertiser.getShop_url().equals("")) {
            categories.add(new Category("shop_online", R.string.home_shop_online, R.drawable.ic_market));
        }
        categories.add(new Category("booklets", R.string.title_dialog_booklets, R.drawable.ic_icon_booklet));
        categories.add(new Category("map", R.string.map_find_title_search, R.drawable.ic_default_photo_places));
        categories.add(new Category("tickets", R.string.home_tickets, R.drawable.ic_event_blue_22dp));
        categories.add(new Category("profile", R.string.nav_profile, R.drawable.img_default_profile));
        // A new list is returned on each call, so callers may change it without affecting later
        // calls.
        return categories;
    }
}
