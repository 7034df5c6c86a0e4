/*
 * Column and property names for bus line records, plus the string codes that can appear under
 * DIRECTORY_TYPE.
 */
package org.dorrenex.qdbus.shared.constant;

public class LineConstants {

    public static final String LINE = "line";

    /**
     * ID, ROUTE_ID, ROUTE_NAME and GROUP_NAME have the same string values as the matching names in
     * StationConstants, so line and station records share those keys.
     */
    public static final String ID = "_id";

    public static final String ROUTE_NAME = "route_name";

    public static final String ROUTE_ID = "route_id";

    public static final String ROUTE_TYPE = "route_type";

    public static final String BUSCOUNT = "buscount";

    public static final String BUSCREATE = "buscreate";

    public static final String MAXBUSCOUNT = "maxbuscount";

    public static final String MINORSTOP = "minorstop";

    public static final String LEN = "len";

    public static final String DIRECTORY = "directory";

    public static final String MAINSTOP = "mainstop";

    public static final String DIRECTORY_TYPE = "directory_type";

    /**
     * These three are values rather than keys, and they are strings, so a match needs equals on
     * the string form, not a numeric compare.
     */
    public static final String BACK_DIRECTORY_TYPE = "0";

    public static final String TO_DIRECTORY_TYPE = "1";

    public static final String CIRCEL_DIRECTORY_TYPE = "2";

    public static final String SORT_NUM = "sort_num";

    public static final String ADD_TIME = "add_time";

    public static final String WORKTIME = "worktime";

    public static final String PRICE = "price";

    public static final String STATUS = "status";

    public static final String SEGMENT = "segment";

    public static final String GROUP_NAME = "group_name";

    public static final String WORKTIME1 = "worktime1";

    /**
     * TMP_SORT_NUM is a separate key from SORT_NUM; the two are not aliases.
     */
    public static final String TMP_SORT_NUM = "tmp_sort_num";

    public static final String ROUTE_GROUP = "route_group";

    public static final String ROUTE_INDEX = "route_index";

    public static final String LANDMARK = "landmark";

    public static final String LINE1 = "line1";

    public static final String LINE2 = "line2";

}
