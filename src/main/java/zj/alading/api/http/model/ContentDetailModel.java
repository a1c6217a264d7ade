/*
 * Models the post detail answer: a code, the server time and an ObjectData with the publisher and
 * text (ShowInfo), images, linked products, comments and likers. Counts are stored beside the
 * comment and like lists, not derived from them. Setters exist only for what changes after
 * loading: imgPath, the comment count and list, the like count, list and flag, and every field of
 * a comment; everything else keeps its loaded value.
 */
package zj.alading.api.http.model;

import java.util.List;

/**
 * Answer of the post detail: the post in data plus the server's time in sysTime. The like,
 * unlike and comment calls change data in place through the setters.
 */
public class ContentDetailModel {
    private ObjectData data;
    private int returnCode;
    /**
     * Kept as the raw string; nothing in this class parses it.
     */
    private String sysTime;

    public ObjectData getData() {
        return data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getSysTime() {
        return sysTime;
    }

    /**
     * The post. Image and icon names are relative to imgPath; goodsList is null when no product
     * is linked; isUpvote is 0 when the viewer has not liked the post.
     */
    public class ObjectData {
        private String imgPath;
        private String h5Url;
        private ShowInfo showInfo;
        private List<ImgList> imgList;
        private List<GoodsList> goodsList;
        /**
         * Independent of commentList: setCommentList leaves this untouched, so adding one comment
         * locally needs both setCommentList and setCommentNum to keep the shown count right.
         */
        private int commentNum;
        private List<CommentList> commentList;
        /**
         * The same holds for likes: a local like or unlike has to update upvoteNum, upvoteList and
         * isUpvote together, since none of these setters touches the others.
         */
        private int upvoteNum;
        private List<UpvoteList> upvoteList;
        private int isUpvote;

        /**
         * Replacing this changes the base that every image and icon name in this post, including
         * those in the lists, is resolved against.
         */
        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        /**
         * The list is stored as passed, not copied, so later changes to the caller's list show
         * here too.
         */
        public void setCommentList(List<CommentList> commentList) {
            this.commentList = commentList;
        }

        public void setUpvoteNum(int upvoteNum) {
            this.upvoteNum = upvoteNum;
        }

        public void setUpvoteList(List<UpvoteList> upvoteList) {
            this.upvoteList = upvoteList;
        }

        public void setIsUpvote(int isUpvote) {
            this.isUpvote = isUpvote;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getH5Url() {
            return h5Url;
        }

        public ShowInfo getShowInfo() {
            return showInfo;
        }

        public List<ImgList> getImgList() {
            return imgList;
        }

        public List<GoodsList> getGoodsList() {
            return goodsList;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public List<CommentList> getCommentList() {
            return commentList;
        }

        public int getUpvoteNum() {
            return upvoteNum;
        }

        public List<UpvoteList> getUpvoteList() {
            return upvoteList;
        }

        public int getIsUpvote() {
            return isUpvote;
        }

        /**
         * The publisher and the text. publishTime is "yyyy-MM-dd HH:mm:ss".
         */
        public class ShowInfo {
            private int showId;
            private int userId;
            private String nickName;
            private String userIcon;
            private String shareContent;
            private String publishTime;

            public int getShowId() {
                return showId;
            }

            public int getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public String getShareContent() {
                return shareContent;
            }

            public String getPublishTime() {
                return publishTime;
            }
        }

        /**
         * One image of the post.
         */
        public class ImgList {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }

        /**
         * The linked product. goodsUrl is the shop link.
         */
        public class GoodsList {
            private String goodsName;
            private String goodsPrice;
            private String goodsUrl;
            private String goodsImg;

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getGoodsUrl() {
                return goodsUrl;
            }

            public String getGoodsImg() {
                return goodsImg;
            }
        }

        /**
         * One comment: f* is the writer, p* the one replied to (pNickName "" or null for a
         * top-level comment). cmtTime is "yyyy-MM-dd HH:mm:ss". The comment list screen uses
         * this class too.
         */
        public class CommentList {
            private int cmtId;
            private String cmtContent;
            private String cmtTime;
            private int fUserId;
            private String fNickName;
            private String fUserIcon;
            /**
             * Holds 0 unless set by the server or setpUserId; paired with pNickName to name the
             * replied-to user.
             */
            private int pUserId;
            private String pNickName;

            public void setCmtId(int cmtId) {
                this.cmtId = cmtId;
            }

            public void setCmtContent(String cmtContent) {
                this.cmtContent = cmtContent;
            }

            public void setCmtTime(String cmtTime) {
                this.cmtTime = cmtTime;
            }

            public void setfUserId(int fUserId) {
                this.fUserId = fUserId;
            }

            public void setfNickName(String fNickName) {
                this.fNickName = fNickName;
            }

            public void setfUserIcon(String fUserIcon) {
                this.fUserIcon = fUserIcon;
            }

            public void setpUserId(int pUserId) {
                this.pUserId = pUserId;
            }

            public void setpNickName(String pNickName) {
                this.pNickName = pNickName;
            }

            public int getCmtId() {
                return cmtId;
            }

            public String getCmtContent() {
                return cmtContent;
            }

            public String getCmtTime() {
                return cmtTime;
            }

            public int getfUserId() {
                return fUserId;
            }

            public String getfNickName() {
                return fNickName;
            }

            public String getfUserIcon() {
                return fUserIcon;
            }

            public int getpUserId() {
                return pUserId;
            }

            public String getpNickName() {
                return pNickName;
            }
        }

        /**
         * One liker shown under the post.
         */
        public class UpvoteList {
            /**
             * Uses fUserId where ContentCommenListUpvoteModel's liker class uses userId, so the
             * two liker classes are not interchangeable and each JSON shape needs its own.
             */
            private int fUserId;
            private String fUserIcon;
            private String nickName;

            public int getfUserId() {
                return fUserId;
            }

            public String getfUserIcon() {
                return fUserIcon;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
