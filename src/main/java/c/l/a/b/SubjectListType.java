package c.l.a.b;

import c.l.a.h.Subject;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of the subject list; the owner is the screen that parses it. */
public class SubjectListType extends TypeToken<ArrayList<Subject>> {
    public SubjectListType(Object owner) {
    }
}
