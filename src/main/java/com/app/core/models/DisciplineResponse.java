package com.app.core.models;

import java.util.List;

/** The school service's answer to GET_DiscipilineDetails: the records of one incident. */
public class DisciplineResponse {
    public List<DisciplineItem> items;

    public List<DisciplineItem> getItems() {
        return items;
    }
}
