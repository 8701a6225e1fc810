/*
 * Static builders that turn user-module values (login, registration, profile edits, wallet and
 * bank binding, evaluations, identity checks) into loopj RequestParams ready for an HTTP call.
 * Each method creates a fresh RequestParams and shares no state with the others, so they can be
 * called in any order. Every builder that takes a token starts from getCommonRequestParams, which
 * puts the token under "rtoken", and then adds its own keys. Login, register, password reset, code
 * request and several public page queries start from empty params and send no token. Builders that
 * attach files declare throws Exception because adding a File to RequestParams can fail when it
 * cannot be opened.
 */
package com.zy.part_timejob.net;

import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 类描述:用户模块请求提交参数
 */
public class UserParams {

    /**
     * Each token-taking builder below starts from this result, so renaming "rtoken" here changes
     * the token key for all of them at once.
     */
    public static RequestParams getCommonRequestParams(String aToken) {
        RequestParams params=new RequestParams();
        params.put("rtoken",aToken);
        return params;
    }


    /**
     * No token is sent; userID goes out as inviter_id and visitorID as invitee_id, so swapping the
     * two arguments swaps the roles.
     */
    public static RequestParams getVisitSelfPageParams(long userID,long visitorID){
        RequestParams params=new RequestParams();
        params.put("inviter_id",userID);
        params.put("invitee_id",visitorID);
        return params;
    }

    /**
     * This endpoint uses the camelCase key "userId", while most builders here use "user_id". The
     * spelling must match what each endpoint reads.
     */
    public static RequestParams getAccountCashParams(String aToken,long userID){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("userId",userID);
        return params;
    }

    /**
     * No token is sent; the card number goes under "cardId", while getAccountBindParams sends it
     * as "bankCardId".
     */
    public static RequestParams getBrankNameParams(String carNum){
        RequestParams params=new RequestParams();
        params.put("cardId",carNum);
        return params;
    }


    /**
     * Sends the real name, card number and bank name as given. The bank name can come from the
     * lookup built by getBrankNameParams.
     */
    public static RequestParams getAccountBindParams(String aToken,long userID,String realName,String carNum,String brankName){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("userId",userID);
        params.put("userRealname",realName);
        params.put("bankCardId",carNum);
        params.put("bankName",brankName);
        return params;
    }



    /**
     * Carries the same token and "userId" pair as getAccountCashParams.
     */
    public static RequestParams getAccountBrankParams(String aToken,long userID){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("userId",userID);
        return params;
    }

    /**
     * The paging values queryTime, start and limit are sent unchanged. Nothing here checks that
     * start or limit is non-negative.
     */
    public static RequestParams getAccountParams(String aToken,long userID,long systemTime,int start,int limit){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("userId",userID);
        params.put("queryTime",systemTime);
        params.put("start",start);
        params.put("limit",limit);
        return params;
    }

    /**
     * All files go under the single key appraise_photos, and impress is one String under
     * label_ids, so callers must join multiple labels themselves. Putting the File array can throw
     * if a file cannot be opened, and the exception leaves this method before any request exists.
     */
    public static RequestParams addEvaluationParams(String aToken,long orderID,long userID,long evaluatUserID,long proID,int level,float cooperationScore,float descriptionScore,float recommendScore,String evaluaStr,String impress,File[] files)throws Exception{
        RequestParams params=getCommonRequestParams(aToken);
        params.put("order_id",orderID);
        params.put("user_id",userID);
        params.put("acceptor_id",evaluatUserID);
        params.put("product_id",proID);
        params.put("appraise_level",level);
        params.put("cooperation_score",cooperationScore);
        params.put("description_score",descriptionScore);
        params.put("recommend_score",recommendScore);
        params.put("appraise_content",evaluaStr);
        params.put("label_ids",impress);
        params.put("appraise_photos",files);
        return params;
    }

    /**
     * Uses the same paging keys as getAccountParams, but the user key here is "user_id" rather
     * than "userId".
     */
    public static RequestParams getBreachParams(String aToken,long userID,long systemTime,int start,int limit){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("queryTime",systemTime);
        params.put("start",start);
        params.put("limit",limit);
        return params;
    }

    /**
     * Only the evaluation id and the reply text are added to the token.
     */
    public static RequestParams getReplyEvaluationParams(String aToken,long evaluationID,String content){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("appraise_id",evaluationID);
        params.put("reply",content);
        return params;
    }



    /**
     * No token is sent, so this query works without a logged-in session. The width and height
     * pairs are sent under headPhoto_* and appraisePhoto_* next to the same paging keys used
     * elsewhere.
     */
    public static RequestParams getEvaluationParams(long userID,int evaluatLevel,int iconW,int iconH,int wallW,int wallH,long systemTime,int start,int limit){
        RequestParams params=new RequestParams();
        params.put("user_id",userID);
        params.put("appraise_level",evaluatLevel);
        params.put("headPhoto_w",iconW);
        params.put("headPhoto_h",iconH);
        params.put("appraisePhoto_w",wallW);
        params.put("appraisePhoto_h",wallH);
        params.put("queryTime",systemTime);
        params.put("start",start);
        params.put("limit",limit);
        return params;
    }


    /**
     * Token plus user_id; the same shape as getCreditparams and getIdentityInfoParams, differing
     * only in the endpoint it is sent to.
     */
    public static RequestParams getMessageNoReadParams(String aToken,long userID){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        return params;
    }

    /**
     * No token is sent; only user_id.
     */
    public static RequestParams updateActive(long userID){
        RequestParams params=new RequestParams();
        params.put("user_id",userID);
        return params;
    }



    /**
     * No token is sent. The ten size ints are paired in argument order onto img_*, photo_*,
     * appraise_head_*, appraise_photo_* and product_img_*, so a misordered argument sends a size
     * under the wrong key.
     */
    public static RequestParams getSelfDesParams(long userID,long visitID,int iconWidth,int iconHeight,int wallWidth,int wallHeight,int evulationWidth,int evulationHeight,int evulasWidth,int evulasHeight,int pro_w,int pro_h){
        RequestParams params=new RequestParams();

        params.put("user_id",userID);
        params.put("visitor_id",visitID);
        params.put("img_w",iconWidth);
        params.put("img_h",iconHeight);
        params.put("photo_w",wallWidth);
        params.put("photo_h",wallHeight);
        params.put("appraise_head_w",evulationWidth);
        params.put("appraise_head_h",evulationHeight);
        params.put("appraise_photo_w",evulasWidth);
        params.put("appraise_photo_h",evulasHeight);
        params.put("product_img_w",pro_w);
        params.put("product_img_h",pro_h);
        return params;
    }

    /**
     * Token plus user_id, nothing else.
     */
    public static RequestParams getCreditparams(String aToken,long userID){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        return params;
    }

    /**
     * 可见片段更换
     */
    public static RequestParams getChangeParams(String aToken,long userID,int infoID,int isShowLightspot,int isShowIndtroDes,int isShowAge,int isShowSex,int isShowFirmName,int isShowFirmDes,int isShowHobby,int isShowPlace,int isShowSuffer,int isShowEdu,int isShowAptitule){
       // infoID goes under entry_id. The eleven isShow ints are passed through unchanged in
       // argument order, and nothing here limits them to particular values.
       RequestParams  params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("entry_id",infoID);
        params.put("show_one_word",isShowLightspot);
        params.put("show_user_desc",isShowIndtroDes);
        params.put("show_age",isShowAge);
        params.put("show_gender",isShowSex);
        params.put("show_comp_name",isShowFirmName);
        params.put("show_comp_desc",isShowFirmDes);
        params.put("show_interest",isShowHobby);
        params.put("show_act_place",isShowPlace);
        params.put("show_job_exp",isShowSuffer);
        params.put("show_education",isShowEdu);
        params.put("show_skill",isShowAptitule);
        return params;
    }

    /**
     * The wall photo id is an int under photo_id.
     */
    public static RequestParams getDelPhotoParams(String aToken,long userID,int wallID){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("photo_id",wallID);
        return params;
    }

    /**
     * A single File under show_photo. Failure to open it throws out of this method.
     */
    public static RequestParams getUploadIMGINFO(String aToken,long userID,File file)throws Exception{
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("show_photo",file);
        return params;
    }

    /**
     * sufferID is an int sent as job_exp, and the skills arrive as one pre-built String in
     * skills_list.
     */
    public static RequestParams getEditSufferINFO(String aToken,long userID,int sufferID,String aptitules){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("job_exp",sufferID);
        params.put("skills_list",aptitules);
        return params;
    }




    /**
     * The whole education list is one String under education_list. Any joining or encoding is the
     * caller's job.
     */
    public static RequestParams getEditEduINFO(String aToken,long userID,String edus){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("education_list",edus);
        return params;
    }

    /**
     * Like getEditEduINFO, the address list is a single String under address_list.
     */
    public static RequestParams getEditPlaceINFO(String aToken,long userID,String places){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("address_list",places);
        return params;
    }

    /**
     * The interest list is a single String under interest_list.
     */
    public static RequestParams getEditHOBBYINFO(String aToken,long userID,String hobbys){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("interest_list",hobbys);
        return params;
    }

    /**
     * Uses the same comp_name and comp_desc keys as getFirmCheckParams, but without the license
     * photo.
     */
    public static RequestParams getEditFirm(String aToken,long userID,String firmName,String firmDes){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("comp_name",firmName);
        params.put("comp_desc",firmDes);
        return params;
    }

    /**
     * The five contact strings map by position to wechat, backup_phone, home_phone, email and qq.
     */
    public static RequestParams getEditConstract(String aToken,long userID,String webchat,String otherPhone,String telPhone,String email,String qq){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("wechat",webchat);
        params.put("backup_phone",otherPhone);
        params.put("home_phone",telPhone);
        params.put("email",email);
        params.put("qq",qq);
        return params;
    }

    /**
     * advantage is sent as supply_desc and advantaged as demand_desc. These two same-typed Strings
     * are easy to swap by mistake.
     */
    public static RequestParams getEditIntro(String aToken,long userID,String lightspot,String indroSelf,String advantage,String advantaged){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("one_word",lightspot);
        params.put("user_desc",indroSelf);
        params.put("supply_desc",advantage);
        params.put("demand_desc",advantaged);
        return params;
    }


    /**
     * height goes under img_h and width under img_w. The wall photo pair goes under photo_w and
     * photo_h, the same keys getSelfDesParams uses.
     */
    public static RequestParams getMyDataParams(String aToken,long userID,int width,int heith,int wallsWidth,int wallsHeight){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("img_h",heith);
        params.put("img_w",width);
        params.put("photo_w",wallsWidth);
        params.put("photo_h",wallsHeight);
        return params;
    }



    /**
     * Token, user_id and the new nick_name.
     */
    public static RequestParams getNickNameParams(String aToken,long userID, String nickName){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("nick_name",nickName);
        return params;
    }

    /**
     * The icon File under head_photo; opening failure throws out of this method.
     */
    public static RequestParams getMyselfIconParams(String aToken,long userID,File iconFile)throws Exception{
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("head_photo",iconFile);
        return params;
    }

    /**
     * Same img_w and img_h keys as getMyDataParams, without the photo pair.
     */
    public static RequestParams getMyselfInfoParams(String aToken, long userID, int width, int height){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("img_h",height);
        params.put("img_w",width);
        return params;
    }

    /**
     * Combines the firm text fields with a license_photo File, so it can throw like the other file
     * builders.
     */
    public static RequestParams getFirmCheckParams(String aToken, long userID,String firmName,String firmDes,File firmPhot) throws Exception{
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("comp_name",firmName);
        params.put("comp_desc",firmDes);
        params.put("license_photo",firmPhot);
        return params;
    }



    /**
     * "front" is sent as card_photo1 and "verso" as card_photo2, so swapping the arguments swaps
     * the two photos. Either file failing to open throws before anything is sent.
     */
    public static RequestParams getUploadingRequestParams(String aToken,long userID,File front,File verso)throws Exception {
        RequestParams params = getCommonRequestParams(aToken);
        params.put("user_id",userID);
        params.put("card_photo1",front);
        params.put("card_photo2",verso);
        return params;
    }

    /**
     * Token plus user_id only.
     */
    public static RequestParams getIdentityInfoParams(String aToken,long userID){
        RequestParams params = getCommonRequestParams(aToken);
        params.put("user_id",userID);
        return params;
    }


    /**
     * sex is an int under gender, and birthDay is sent as the given String with no format check
     * here.
     */
    public static RequestParams getIdentityAddParams(String aToken,long user_ID,String realName,String cardID,int sex,String birthDay){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("user_id",user_ID);
        params.put("real_name",realName);
        params.put("card_id",cardID);
        params.put("gender",sex);
        params.put("birthday",birthDay);
        return params;
    }
    /**
     * Logging out sends only the token from getCommonRequestParams.
     */
    public static RequestParams getLoginOutParams(String aToken) {
        RequestParams params = getCommonRequestParams(aToken);
        return params;
    }
    /**
     * Account keys here use the "j_" prefix. The current password, new phone and verification code
     * are all required by this builder's signature.
     */
    public static RequestParams getModifyPhoneParams(String aToken,String pwd,String newPhone,String code) {
        RequestParams params = getCommonRequestParams(aToken);
        params.put("j_password", pwd);
        params.put("j_newCallPhone", newPhone);
        params.put("j_code", code);
        return params;
    }

    /**
     * Both passwords are sent as given; no comparison or validation happens here.
     */
    public static RequestParams getModifyPwdParams(String aToken,String oldPwd,String newPwd){
        RequestParams params=getCommonRequestParams(aToken);
        params.put("j_oldpassword",oldPwd);
        params.put("j_newpassword",newPwd);
        return params;
    }

    /**
     * No token is sent, because this request is made before a session exists.
     */
    public static RequestParams getLoginParams(String phone,String pwd){
        RequestParams params=new RequestParams();
        params.put("j_callPhone",phone);
        params.put("j_password",pwd);
        return params;
    }

    /**
     * Same phone, password and code keys as getForgetPwdParams, plus j_inviteCode.
     */
    public static RequestParams getRegisterParams(String phone,String pwd,String validate,String invite){
        RequestParams params=new RequestParams();
        params.put("j_callPhone",phone);
        params.put("j_password",pwd);
        params.put("j_code",validate);
        params.put("j_inviteCode",invite);
        return params;
    }

    /**
     * The same keys as getRegisterParams, without the invite code.
     */
    public static RequestParams getForgetPwdParams(String phone,String pwd,String validate){
        RequestParams params=new RequestParams();
        params.put("j_callPhone",phone);
        params.put("j_password",pwd);
        params.put("j_code",validate);
        return params;
    }

    /**
     * Only the phone number is sent, under j_callPhone, matching the phone key of the login and
     * register builders.
     */
    public static RequestParams getValidateParams(String phone){
        RequestParams params=new RequestParams();
        params.put("j_callPhone",phone);
        return params;
    }






}
