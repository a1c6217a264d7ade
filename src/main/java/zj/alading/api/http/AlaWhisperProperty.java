/*
 * Process-wide store for the most recently received response models, with one slot per kind of
 * response, reached through a single lazily created instance. Request code writes a parsed model
 * into its slot and then fires a property-change event, and listeners read the slot back through
 * the matching getter. A getter returns null until its first store and afterwards the latest
 * value, since each setter replaces the previous reference.
 */
package zj.alading.api.http;

import zj.alading.api.http.model.AccountModel;
import zj.alading.api.http.model.AreaListModel;
import zj.alading.api.http.model.ContentCommenListModel;
import zj.alading.api.http.model.ContentCommenListUpvoteModel;
import zj.alading.api.http.model.ContentDetailModel;
import zj.alading.api.http.model.HomePortalModel;
import zj.alading.api.http.model.IndividualModel;
import zj.alading.api.http.model.LoginDataModel;
import zj.alading.api.http.model.MyInfoModel;

public class AlaWhisperProperty {
    /**
     * Holder idiom: the JVM initializes LazyHolder, and so creates INSTANCE, only on the first
     * getInstance call, and class initialization yields exactly one instance without explicit
     * locking.
     */
    private static class LazyHolder {   
    private static final AlaWhisperProperty INSTANCE = new AlaWhisperProperty();   
    }   
	
    public static final AlaWhisperProperty getInstance() {  
        return LazyHolder.INSTANCE;  
    }
    
    /**
     * Besides being replaced through setContentDetail, this object is fetched by the upvote and
     * cancel-upvote handlers in AlaWhisperImpl, which change its data in place, so anyone holding
     * the reference sees the new counts.
     */
    private ContentDetailModel contentDetail;
    private ContentCommenListModel contentCommenListModel;
    private ContentCommenListUpvoteModel contentCommenListUpvoteModel;
    private HomePortalModel homePortalModel;
    
    
	public ContentDetailModel getContentDetail() {
		return contentDetail;
	}

	/**
	 * Setters store the reference they are given; a caller that keeps the model and later changes
	 * it also changes what every getter returns.
	 */
	public void setContentDetail(ContentDetailModel contentDetail) {
		this.contentDetail = contentDetail;
	}
   

	public ContentCommenListModel getContentCommenListModel() {
		return contentCommenListModel;
	}

	public void setContentCommenListModel(
			ContentCommenListModel contentCommenListModel) {
		this.contentCommenListModel = contentCommenListModel;
	}

	public ContentCommenListUpvoteModel getContentCommenListUpvoteModel() {
		return contentCommenListUpvoteModel;
	}

	public void setContentCommenListUpvoteModel(
			ContentCommenListUpvoteModel contentCommenListUpvoteModel) {
		this.contentCommenListUpvoteModel = contentCommenListUpvoteModel;
	}

	public HomePortalModel getHomePortalModel() {
		return homePortalModel;
	}

	public void setHomePortalModel(HomePortalModel homePortalModel) {
		this.homePortalModel = homePortalModel;
	}

	/**
	 * The remaining slots follow the same pattern, each holding one model type with a plain getter
	 * and setter and no other logic.
	 */
	private AccountModel accountModel;

	public AccountModel getAccountModel() {
		return accountModel;
	}

	public void setAccountModel(AccountModel accountModel) {
		this.accountModel = accountModel;
	}
	
	private LoginDataModel loginDataModel;

	public LoginDataModel getLoginDataModel() {
		return loginDataModel;
	}

	public void setLoginDataModel(LoginDataModel loginDataModel) {
		this.loginDataModel = loginDataModel;
	}
	private AreaListModel areaListModel;
	public AreaListModel getAreaListModel() {
		return areaListModel;
	}

	public void setAreaListModel(AreaListModel areaListModel) {
		this.areaListModel = areaListModel;
	}
	
	private MyInfoModel myInfoModel;
	
	public MyInfoModel getMyInfoModel() {
		return myInfoModel;
	}

	public void setMyInfoModel(MyInfoModel myInfoModel) {
		this.myInfoModel = myInfoModel;
	}

	private IndividualModel individualModel;

	public IndividualModel getIndividualModel() {
		return individualModel;
	}

	public void setIndividualModel(IndividualModel individualModel) {
		this.individualModel = individualModel;
	}
}
