package zj.alading.api.http.model;

import java.util.List;

/**
 * Answer of the home portal: the slider's ads and one page of posts in data.
 */
public class HomePortalModel {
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
     * Image names in adList and showList are relative to imgPath. An empty showList means there
     * are no more posts.
     */
    public class ObjectData {
        private String imgPath;
        private List<AdList> adList;
        private List<ShowList> showList;

        public String getImgPath() {
            return imgPath;
        }

        public List<AdList> getAdList() {
            return adList;
        }

        public List<ShowList> getShowList() {
            return showList;
        }

        /**
         * One ad of the slider. createTime is "yyyy-MM-dd HH:mm:ss"; adLink opens in the web page
         * screen.
         */
        public class AdList {
            private String adName;
            private String createTime;
            private String adImg;
            private String adLink;

            public String getAdName() {
                return adName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAdImg() {
                return adImg;
            }

            public String getAdLink() {
                return adLink;
            }
        }

        /**
         * One post of the feed. width and height are the first image's size in pixels; goodsId
         * is 0 when no product is linked.
         */
        public class ShowList {
            private int showId;
            private String shareContent;
            private int commentNum;
            private int upvoteNum;
            private String nickName;
            private String userIcon;
            private int goodsId;
            private int width;
            private int height;
            private String imgUrl;

            public int getShowId() {
                return showId;
            }

            public String getShareContent() {
                return shareContent;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getUpvoteNum() {
                return upvoteNum;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
