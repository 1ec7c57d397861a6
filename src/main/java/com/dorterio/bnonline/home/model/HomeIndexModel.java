package com.dorterio.bnonline.home.model;

import java.util.List;

/**
 * The fixed category cells of the home grid; built locally, never read from the server.
 */
public class HomeIndexModel {

    public List<IndexModelData> data;

    public static class IndexModelData {
        /**
         * Category id passed to ProductActivity.
         */
        public String id;
        public String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}
