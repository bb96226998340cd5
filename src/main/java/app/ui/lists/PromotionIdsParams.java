/*
 * Parameter map for markPromotedContentViewed that holds the given id set under "promotionIds".
 */
package app.ui.lists;

import java.util.HashMap;
import java.util.HashSet;

public class PromotionIdsParams extends HashMap<String, Object> {

    public PromotionIdsParams(PromotedNotesAdapter adapter, HashSet promotionIds) {
        super();

        put("promotionIds", promotionIds);
    }
}
