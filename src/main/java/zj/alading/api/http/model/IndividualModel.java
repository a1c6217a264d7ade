/*
 * Holds one response of this API in plain fields: a return code, a message and a server time
 * string wrapping an ObjectData. The ObjectData carries an image path and a list of MyShowList
 * entries, each with counters, text and a list of ImgPath image URLs. The classes only store and
 * return values, and nothing here validates, copies or derives anything, so unset object fields
 * read as null and unset ints as 0.
 */
package zj.alading.api.http.model;

import java.util.List;

public class IndividualModel {
    private ObjectData data;
    private int returnCode;
    private String returnMsg;
    private String sysTime;

    public void setData(ObjectData data) {
        this.data = data;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public ObjectData getData() {
        return data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getSysTime() {
        return sysTime;
    }

    /**
     * ObjectData, MyShowList and ImgPath are non-static inner classes, so code that builds one
     * directly needs an enclosing instance, as in model.new ObjectData(), and each one keeps a
     * reference to its outer object.
     */
    public class ObjectData {
        private String imgPath;
        /**
         * Null until setMyShowList is called, so callers iterating getMyShowList must handle that
         * case.
         */
        private List<MyShowList> myShowList;

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setMyShowList(List<MyShowList> myShowList) {
            this.myShowList = myShowList;
        }

        public String getImgPath() {
            return imgPath;
        }

        public List<MyShowList> getMyShowList() {
            return myShowList;
        }

        public class MyShowList {
            private int commentNum;
            private int goodsId;
            private List<ImgPath> imgList;
            /**
             * Stored apart from imgList, and nothing here keeps imgsNum equal to imgList.size(),
             * so a list of 3 images can sit beside any count.
             */
            private int imgsNum;
            private String shareContent;
            private int showId;
            private String stime;
            private int upvoteNum;

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setImgList(List<ImgPath> imgList) {
                this.imgList = imgList;
            }

            public void setImgsNum(int imgsNum) {
                this.imgsNum = imgsNum;
            }

            public void setShareContent(String shareContent) {
                this.shareContent = shareContent;
            }

            public void setShowId(int showId) {
                this.showId = showId;
            }

            public void setStime(String stime) {
                this.stime = stime;
            }

            public void setUpvoteNum(int upvoteNum) {
                this.upvoteNum = upvoteNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public List<ImgPath> getImgList() {
                return imgList;
            }

            public int getImgsNum() {
                return imgsNum;
            }

            public String getShareContent() {
                return shareContent;
            }

            public int getShowId() {
                return showId;
            }

            public String getStime() {
                return stime;
            }

            public int getUpvoteNum() {
                return upvoteNum;
            }

            /**
             * Wraps a single URL string, so each element of imgList is an object rather than a
             * bare string.
             */
            public class ImgPath {
                private String imgUrl;

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
