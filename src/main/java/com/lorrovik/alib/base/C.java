/*
 * Holds app-wide constants grouped by nested class: storage paths and flags, network endpoints and
 * server result codes, and parameter key names. The path constants are built by concatenation, so
 * changing file_path moves every folder derived from it.
 */
package com.lorrovik.alib.base;

public class C {

    //１Application
    public static final class app {
        public static final String file_path = "/htjq_wt";//缓存路径
        public static final String file_path_tools = file_path + "/tools";//文件路径
        public static final String file_path_img = file_path + "/images";//图片路径
        public static final String file_path_audio= file_path + "/audio";//录音路径
        /**
         * Built on file_path_img rather than file_path, giving "/htjq_wt/images/compress".
         */
        public static final String file_path_img_compress = file_path_img + "/compress";//图片缩略图路径
        public static final String file_path_update = file_path + "/update";//apk更新缓存路径
        /**
         * Refers to base_name, declared below; because both are compile-time constants the value
         * is "htjq_wt_sp" despite the order.
         */
        public static final String sp_name = app.base_name + "_sp";//程序存储私有数据文件名称
        public static final String base_name = "htjq_wt";//基础名称
        /**
         * Unlike the other fields, these two flags are not final, so code can change them at run
         * time.
         */
        public static boolean crash_capture = false;//是否捕获全局异常
        public static boolean debug = true;//是否是调试模式
    }

    //2，Network
    public static final class network {
        public static final String base_url = "http://backend.example/server/";//API根域名
        public static final String img_url = "";//图片根域名
        public static final String base_file_url = "";//附件根域名
        public static final String file_url = "";//更新地址根域名
        public static final String request_url = "http://backend.example/server/";
        /**
         * Codes are kept as strings, so they must be compared with equals rather than ==.
         */
        public static final String code_success = "0";
        public static final String code_fail = "2";
        public static final String code_invalid = "2000";
        public static final String code_handle_error = "235369";
    }

    //3,Message
    public static final class msg {
    }

    //4,Request、Result Code
    public static final class code {

        public static final class request {
        }

        public static final class result {
        }
    }

    //5,Params Key
    public static final class key {
        /**
         * Each key's value is its own field name, e.g. position is "position"; renaming a field
         * alone leaves the key string unchanged.
         */
        public static final String id = "id";
        public static final String user = "user";
        public static final String msg = "msg";
        public static final String name = "name";
        public static final String item = "item";
        public static final String list = "list";
        public static final String rl = "rl";
        public static final String model = "model";
        public static final String key = "key";
        public static final String array = "array";
        public static final String index = "index";
        public static final String voice = "voice";
        public static final String shake = "shake";
        public static final String type = "type";
        public static final String position = "position";
    }

    //6，function name
    public static final class fun {
    }
}
