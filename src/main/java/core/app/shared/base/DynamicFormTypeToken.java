package core.app.shared.base;

import app.portal.core.models.DynamicFormField;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of a submitted form's field list; the owner is the task that parses it. */
public class DynamicFormTypeToken extends TypeToken<ArrayList<DynamicFormField>> {
    public DynamicFormTypeToken(Object owner) {
    }
}
