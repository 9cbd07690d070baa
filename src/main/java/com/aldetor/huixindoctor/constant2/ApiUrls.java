/*
 * Builds every server endpoint as a constant string made of one base address plus a fixed path.
 * The base comes from a system property when it is set; otherwise DEBUG chooses between the two
 * built-in hosts. All constants are static finals computed once, when the class is first loaded,
 * so the property must be set before any code touches ApiUrls; setting it later changes nothing.
 */
package com.aldetor.huixindoctor.constant2;

public class ApiUrls {

    /**
     * A compile-time constant. While it is false the ternary below yields hostUrl unless the
     * system property overrides it, and changing it needs a rebuild.
     */
    public static final boolean DEBUG = false;
    //基础地址
    private static final String testHostUrl = "https://test.medapp.example";//测试
    private static final String hostUrl = "https://mobile.medapp.example";//正式
    //系统属性 huixin.api.base 可把全部接口指向别的服务器（如本机的替身服务器 http://127.0.0.1:PORT）
    public static final String baseUrl = System.getProperty("huixin.api.base", (DEBUG) ? testHostUrl : hostUrl);
    //普通接口
    public static final String uploadUrl = baseUrl + "/home/base/upload";
    public static final String reportActiveUrl = baseUrl + "/home/base/reportActive";
    public static final String getDoctorUrl = baseUrl + "/home/doctor/get";
    /**
     * With no override this resolves to hostUrl followed by /home/doctor/login; every constant
     * here is built the same way from baseUrl and a path starting with '/'.
     */
    public static final String loginUrl = baseUrl + "/home/doctor/login";
    public static final String registerUrl = baseUrl + "/home/doctor/register";
    public static final String registerVerifyUrl = baseUrl + "/home/doctor/registerVerify";
    public static final String resetPasswordVerifyUrl = baseUrl + "/home/doctor/resetPasswordVerify";
    public static final String resetPasswordUrl = baseUrl + "/home/doctor/resetPassword";
    public static final String changePasswordUrl = baseUrl + "/home/doctor/changePassword";
    public static final String selectTitleUrl = baseUrl + "/home/title/select";
    public static final String selectDeptUrl = baseUrl + "/home/dept/select";
    public static final String getSkillUrl = baseUrl + "/home/doctor/getSkill";
    public static final String updateSkillUrl = baseUrl + "/home/doctor/updateSkill";
    public static final String updateAchieveUrl = baseUrl + "/home/doctor/updateAchieve";
    public static final String selectCityUrl = baseUrl + "/home/city/select";
    public static final String selectHospitals = baseUrl + "/home/hospital/select";
    public static final String messageListUrl = baseUrl + "/home/message/getMessageLists";
    public static final String systemMsgDetailUrl = baseUrl + "/home/message/getSystemMsgDetail";
    public static final String recommendCasesUrl = baseUrl + "/home/case_history/getRecommandCases";
    public static final String selectAppointUrl = baseUrl + "/home/appoint/select";
    public static final String appointDetailUrl = baseUrl + "/home/appoint/detail";
    public static final String handleAppointUrl = baseUrl + "/home/appoint/handle";
    public static final String friendListUrl = baseUrl + "/home/friend/getFriendLists";
    public static final String newFriendListUrl = baseUrl + "/home/friend/getNewFriendLists";
    public static final String completeDoctorUrl = baseUrl + "/home/doctor/complete";
    public static final String handleFriendUrl = baseUrl + "/home/friend/handle";
    public static final String friendDetailUrl = baseUrl + "/home/friend/getFriendDetail";
    public static final String caseDetailUrl = baseUrl + "/home/case_history/getDetail";
    public static final String updateReadTimeUrl = baseUrl + "/home/chat/updateReadTime";
    public static final String getChatMsgUrl = baseUrl + "/home/chat/getMsg";
    public static final String sendChatUrl = baseUrl + "/home/chat/send";
    public static final String getChatDoctorUrl = baseUrl + "/home/chat/getChatDoctor";
    public static final String selectChatUrl = baseUrl + "/home/chat/selectChat";
    /**
     * Points to a static page under /site rather than an API path under /home, but it shares the
     * same base.
     */
    public static final String policyPageUrl = baseUrl + "/site/policyDoc/policy.html";
    public static final String helpPageUrl = baseUrl + "/site/policyDoc/help.html";
    public static final String checkUpgradeUrl = baseUrl + "/home/base/checkUpgrade";
    public static final String reportUpdateUrl = baseUrl + "/home/base/reportUpdate";
    public static final String doctorLogoutUrl = baseUrl + "/home/doctor/logout";
    public static final String pushListUrl = baseUrl + "/home/base/pushlist";
    public static final String shareDoctorUrl = baseUrl + "/home/doctor/share";
    public static final String afterOperationGuideUrl = baseUrl+"/home/appoint/afterOperationGuide";
    public static final String operationGuideListUrl = baseUrl+"/home/appoint/operationGuideList";
    public static final String operationGuideDelUrl = baseUrl+"/home/appoint/operationGuideDel";
    /**
     * Same path as selectHospitals, so both constants name one endpoint.
     */
    public static final String selectHospitalUrl = baseUrl+"/home/hospital/select";

}
