package zj.alading.api.http.model;

import java.util.List;

/**
 * Answer of the comment list: one page of comments in data. The entries are
 * ContentDetailModel's CommentList, so both screens share one adapter.
 */
public class ContentCommenListModel {
    private ObjectData data;
    private int returnCode;
    private String returnMsg;

    public ObjectData getData() {
        return data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * Icon names in commentList are relative to imgPath.
     */
    public class ObjectData {
        private String imgPath;
        private List<ContentDetailModel.ObjectData.CommentList> commentList;

        public String getImgPath() {
            return imgPath;
        }

        public List<ContentDetailModel.ObjectData.CommentList> getCommentList() {
            return commentList;
        }
    }
}
