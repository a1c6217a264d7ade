package zj.alading.api.http.model;

import java.util.List;

/**
 * Answer of the area lookup: the child areas of the asked father in data (returnCode and
 * returnMsg are not read).
 */
public class AreaListModel {
    private List<ObjectData> data;

    public List<ObjectData> getData() {
        return data;
    }

    /**
     * One area: its id (the father of the next level) and its name.
     */
    public class ObjectData {
        private int areaId;
        private String name;

        public int getAreaId() {
            return areaId;
        }

        public String getName() {
            return name;
        }
    }
}
