package app.assignments;

import com.dalbenia.rbschool.model.FeeItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of the fee installments' items; the owner is the task that parses them. */
public class FeeItemListType extends TypeToken<ArrayList<FeeItem>> {
    public FeeItemListType(Object owner) {
    }
}
