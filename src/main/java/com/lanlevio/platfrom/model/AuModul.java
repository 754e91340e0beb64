package com.lanlevio.platfrom.model;

/** Answer of the YZX channel check: {"code":0,"data":{"data":"<URL-encoded JSON>"}}. */
public class AuModul {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String data;

        public String getData() { return data; }
    }
}
