/*
 * String constants used as message field keys, method and event names, status words and reply
 * phrases. Some are the member names of a JSON-RPC envelope. Others name requests, responses,
 * notifications, call and room events, or fields inside a payload. Matching against them uses
 * exact, case-sensitive text. Several pairs that look alike differ only in case or underscores and
 * are therefore different values, and two constants hold the same value. Each constant is a
 * compile-time literal, so Java copies its value into every class that reads it, and a changed
 * value reaches those classes only when they are recompiled.
 */
package com.tordeno.capv.constants;

/**
 * No constructor is declared, so the default public one exists, but every member is static and no
 * instance is needed to read them.
 */
public class WebRtcConstants
{
    /**
     * JSONRPC, METHOD, PARAMS and ID are the members of a JSON-RPC request; RESULT and ERROR below
     * are the reply members, and a reply also carries the same ID value as its request.
     */
    public static final String JSONRPC = "jsonrpc";
    public static final String METHOD = "method";
    public static final String PARAMS = "params";
    public static final String ID = "id";
    public static final String CALL_MODE = "callMode";
    public static final String CALL_TYPE = "callType";
    /**
     * The key is camelCase "hostedRooms", while GET_HOSTEDROOMS and SET_HOSTEDROOMS further down
     * write the same words all in lower case with no separator, so neither of those contains this
     * key as written.
     */
    public static final String HOSTED_ROOMS = "hostedRooms";
    /**
     * SDP_OFFER and SDP_ANSWER are field keys in camelCase; the bare values "offer", "answer" and
     * "pranswer" are separate constants further down.
     */
    public static final String SDP_OFFER = "sdpOffer";
    public static final String CALLER_NAME = "callerName";
    public static final String CALLER_ID = "callerId";
    public static final String RESULT = "result";
    public static final String SDP_ANSWER = "sdpAnswer";
    public static final String ERROR = "error";
    public static final String MEDIA_TYPE = "mediaType";
    public static final String CHUNK_NUM = "chunkNum";
    public static final String DO_LOOPBACK = "doLoopback";
    public static final String FILE_NAME = "fileName";
    /**
     * PRANSWER, ANSWER and OFFER hold the three WebRTC session description type strings, where
     * "pranswer" is the provisional answer.
     */
    public static final String PRANSWER = "pranswer";
    public static final String ANSWER = "answer";
    public static final String OFFER = "offer";
    public static final String USER_ID = "userId";
    public static final String PING = "ping";
    public static final String USER_SETTINGS = "userSettings";
    public static final String USER_NAME = "userName";
    public static final String PONG = "pong";
    public static final String TYPE = "type";
    public static final String NOTIFICATIONS = "notifications";
    public static final String CAPV_MSG = "capv_msg";
    public static final String MSG = "msg";
    public static final String MESSAGE_SEND = "message_send";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String MESSAGE = "message";
    public static final String GROUP_MESSAGE_SEND = "group_message_send";
    public static final String GROUP_MESSAGE_RECEIVE = "group_message_receive";
    public static final String ADD_GROUP_FRIENDS = "add_group_friends";
    public static final String DELETE_GROUP = "delete_group";
    public static final String FRIEND_REQUEST= "friend_request";
    public static final String ADD_FRIEND = "add_friend";
    public static final String SENDER = "sender";
    public static final String GROUP_FILE_REQUEST = "group_file_request";
    /**
     * FILENAME and FILENAME1 both hold "filename", so an equals check against either gives the
     * same result, while FILE_NAME holds the camelCase "fileName", which is a different value.
     */
    public static final String FILENAME = "filename";
    public static final String FRIENDS_LIST = "friendsList";
    public static final String RECEIVER = "receiver";
    public static final String GROUP = "group";
    public static final String PRESENCE = "presence";
    public static final String STATUS = "status";
    public static final String FILE_REQUEST = "file_request";
    public static final String FILE_SHARE = "file_share";
    /**
     * Same value as FILENAME.
     */
    public static final String FILENAME1 = "filename";
    public static final String INCOMMINGFILE = "incommingfile";
    public static final String GROUP_REQUEST = "group_request";
    public static final String DECLINE_FRIEND_REQUEST = "decline_friend_request";
    public static final String ACCEPT_FRIEND_REQUEST = "accept_friend_request";
    /**
     * These two values use hyphens instead of underscores, and "one-one" is a prefix of
     * "one-one-addparticipant", so a startsWith test on ONE_ONE matches both values while equals
     * matches only one.
     */
    public static final String ONE_ONE_ADDPARTICIPANT ="one-one-addparticipant" ;
    public static final String ONE_ONE = "one-one";
    /**
     * This value is ACCEPT_ROOM_REQUEST's value with "_response" appended; DECLINE_ROOM_REQUEST
     * just below has no such partner.
     */
    public static final String ACCEPT_ROOM_REQUEST_RESPONSE = "accept_room_request_response";
    public static final String DECLINE_ROOM_REQUEST = "decline_room_request";
    public static final String ACCEPT_ROOM_REQUEST = "accept_room_request";
    public static final String BUDDY_STATUS = "buddy_status";
    public static final String PROFILE_PIC = "profilePic";
    public static final String LOGOUT = "logout";
    /**
     * This value and the next three follow the same rule: the request value followed by
     * "_response". The request values are UPDATE_PROFILE, GET_USER_DETAILS, UPDATE_USER_SETTINGS
     * and GET_PROFILE_PICTURE, all declared later. GET_ROOM_DETAILS_RESPONSE and
     * CHANGE_PASSWORD_RESPONSE follow the same rule.
     */
    public static final String UPDATE_PROFILE_RESPONSE = "update_profile_response";
    public static final String GET_USER_DETAILS_RESPONSE = "get_user_details_response";
    public static final String UPDATE_USER_SETTINGS_RESPONSE = "update_user_settings_response";
    public static final String GET_PROFILE_PICTURE_RESPONSE = "get_profile_picture_response";
    /**
     * Here the noun comes before the verb, unlike the request-plus-"_response" values around it,
     * so it cannot be built by appending "_response" to DELETE_ROOM_ID or another request value.
     */
    public static final String ROOM_DELETE_RESPONSE = "room_delete_response";
    public static final String DELETE_FRIEND = "delete_friend";
    public static final String PROFILE_PICTURE_DATA = "profilePictureData";
    public static final String FILE_SIZE = "fileSize";
    public static final String GET_ROOM_DETAILS_RESPONSE = "get_room_details_response";
    /**
     * ROOM_NAME holds "roomName" and ROOMNAME holds "roomname"; String.equals treats these as two
     * distinct keys.
     */
    public static final String ROOM_NAME = "roomName";
    public static final String USER_DETAILS = "userDetails";
    public static final String VIDEO = "video";
    public static final String NOTLOGGEDIN = "notloggedin";
    public static final String INCOMMINGCALL = "incommingcall";
    public static final String TRYIT_ROOM = "tryit_room";
    public static final String ROOMSTATUS = "roomstatus";
    public static final String ROOM_JID = "room_jid";
    /**
     * The camelCase "roomNumber". ROOM_NUMBER further down holds the lower-case "roomnumber", so
     * the two constants are not interchangeable.
     */
    public static final String ROOM_NUMBER1 = "roomNumber";
    public static final String TRYIT = "tryit";
    public static final String HOST = "host";
    public static final String DELETE_ROOM_ID = "delete_room_id";
    public static final String GET_HOSTEDROOMS = "get_hostedrooms";
    public static final String SET_HOSTEDROOMS = "set_hostedrooms";
    public static final String SET_ROOM = "set_room";
    /**
     * SDP_MID, SDP_M_LINE_INDEX and CANDIDATE match the property names of a WebRTC ICE candidate
     * object: sdpMid, sdpMLineIndex and candidate.
     */
    public static final String SDP_MID = "sdpMid";
    public static final String SDP_M_LINE_INDEX = "sdpMLineIndex";
    public static final String CANDIDATE = "candidate";
    public static final String STAMP = "stamp";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String MAX_RESULTS = "maxResults";
    public static final String FETCH_TYPE = "fetchType";
    public static final String PENDING_REQ_ARRAY = "pendingReqArray";
    public static final String REQUESTED_USER = "requestedUser";
    public static final String USERS = "users";
    public static final String MAX_FETCH_REACHED = "maxFetchReached";
    public static final String LAST_FETCH_USER_ID = "lastFetchUserId";
    public static final String TOTAL_USERS = "total_users";
    /**
     * USER_LIST ("user_list") and USERLIST ("userList") are different values despite their nearly
     * identical names.
     */
    public static final String USER_LIST = "user_list";
    public static final String GET_TOTAL_USERS = "get_total_users";
    public static final String GET_SEARCH_USERS = "get_search_users";
    public static final String SEARCH_TEXT = "searchText";
    public static final String ROSTER_LIST = "roster_list";
    public static final String GET_ROSTER_USERS = "get_roster_users";
    public static final String ROOM_NUMBER = "roomnumber";
    public static final String MIC = "mic";
    public static final String SELECTED_FRIENDS = "selected_friends";
    public static final String OCCUPANTS = "occupants";
    public static final String ROOMNAME = "roomname";
    public static final String PROP_VALUE = "propValue";
    public static final String CONFIG_TYPE = "configType";
    public static final String CONFIG_PROPERTY = "configProperty";
    public static final String GET_TRYIT_ROOM = "get_tryit_room";
    /**
     * A phrase with spaces and a capital "F", not an identifier, so comparisons need the exact
     * full text; CREATED_SUCCESSFULLY is likewise a phrase.
     */
    public static final String ADDED_FRIENDS_SUCCESSFULLY = "added Friends successfully";
    public static final String AUDIO = "audio";
    public static final String VIDEO_STATUS = "videoStatus";
    public static final String MIC_STATUS = "micStatus";
    public static final String ROOMS_LIST = "roomsList";
    /**
     * The value mixes case as "get_Rec_Videos", so an all-lower-case "get_rec_videos" does not
     * match it with equals.
     */
    public static final String GET_REC_VIDEOS = "get_Rec_Videos";
    public static final String GET_UNKNOWN_USER_FULLNAME = "get_unknown_user_fullname";
    public static final String DELETE_REC_VIDEO = "delete_rec_video";
    public static final String VIDEO_RECORD_START = "video_record_start";
    public static final String FILE = "file";
    public static final String RECORDED_VIDEOS = "recorded_videos";
    public static final String VIDEO_RECORD_STOP = "video_record_stop";
    public static final String UNKNOWN_USER_FULLNAME = "unknown_user_fullname";
    public static final String DROPPED = "dropped";
    public static final String UPDATE_PROFILE = "update_profile";
    public static final String ENDPOINT_NAME = "endpointName";
    public static final String MORE = "more";
    public static final String VC_PARTICIPANT_TOGGLE_MEDIA1 = "vc_participant_toggle_media";
    public static final String SCREEN_SHARE = "screen_share";
    public static final String RECEIVING = "receiving";
    public static final String CHATBACKUP = "chatbackup";
    public static final String PRIVACY = "privacy";
    public static final String PRIVACY_STATUS = "privacy_status";
    public static final String EXIT = "exit";
    public static final String EX = "ex";
    public static final String UPDATE_USER_SETTINGS = "update_user_settings";
    public static final String INCALL = "incall";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String CALL_REJECT = "call_reject";
    /**
     * The value is camelCase "callDrop", while the neighbouring CALL_REJECT and CALL_EVENTS use
     * lower case with underscores.
     */
    public static final String CALL_DROP = "callDrop";
    public static final String CALL_EVENTS = "call_events";
    public static final String INVITER = "inviter";
    public static final String IS_VIDEO_ENABLE = "isVideoEnable";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String CONFIRM_NEW_PASSWORD = "confirmNewPassword";
    public static final String CHAT = "chat";
    public static final String SENDMAIL = "sendmail";
    public static final String CALLEE = "callee";
    public static final String RECEIVE_VIDEO_FROM = "receiveVideoFrom";
    public static final String IS_PROGRESS = "isProgress";
    public static final String GET_ROOM_DETAILS = "get_room_details";
    public static final String ROOM_DETAILS = "roomDetails";
    public static final String CLIENT_ID = "clientId";
    public static final String CALL_LOG = "call_log";
    public static final String CALL_LOG_EVENTS = "call_log_events";
    public static final String ROOM = "room";
    /**
     * ICE_CANDIDATE ("iceCandidate") and ON_ICE_CANDIDATE ("onIceCandidate") are two separate
     * values. PARTICIPANT_PUBLISHED and PARTICIPANT_UNPUBLISHED are likewise separate. These event
     * names use camelCase rather than underscores.
     */
    public static final String ICE_CANDIDATE = "iceCandidate";
    public static final String MESSAGE_RECEIVE = "message_receive";
    public static final String ON_ICE_CANDIDATE = "onIceCandidate";
    public static final String STREAM = "stream";
    public static final String PARTICIPANT_PUBLISHED = "participantPublished";
    public static final String PARTICIPANT_JOINED = "participantJoined";
    public static final String PARTICIPANT_LEFT = "participantLeft";
    public static final String PUBLISH_VIDEO = "publishVideo";
    public static final String UNSUBSCRIBE_FROM_VIDEO = "unsubscribeFromVideo";
    /**
     * Starts with a capital letter ("CallJoinError"), as ROOM_OVERFLOW's "RoomOverflow" does, so
     * lower-case input does not match.
     */
    public static final String CALL_JOIN_ERROR = "CallJoinError";
    public static final String USER = "user";
    public static final String SUCCESS = "success";
    public static final String FRIEND_SUBSCRIBED = "friend_subscribed";
    public static final String USER_SUBSCRIBED = "user_subscribed";
    public static final String IDLE = "idle";
    public static final String CALLING = "calling";
    public static final String ENDED = "ended";
    public static final String USERSTATUS = "userstatus";
    public static final String FRIEND_UNSUBSCRIBED = "friend_unsubscribed";
    /**
     * The value repeats the constant's upper-case name exactly, the only all-upper-case value in
     * the class, so comparisons must use that exact text.
     */
    public static final String SCREEN_SHARE_INTIATED = "SCREEN_SHARE_INTIATED";
    public static final String CALL_DETAILS = "callDetails";
    public static final String GET_PARTICIPANT_MEDIA_STATUS = "get_participant_media_status";
    public static final String PARTICIPANT_MEDIA_STATUS = "participant_media_status";
    public static final String PRIVACY_PROFILE_PHOTO = "privacy_profile_photo";
    public static final String PRIVACY_LAST_SEEN = "privacy_last_seen";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String PARTICIPANT_UNPUBLISHED ="participantUnpublished" ;
    public static final String CREATE_ROOM_RESPONSE = "create_room_response";

    public static final String CREATED_SUCCESSFULLY = "created successfully";
    public static final String UPLOAD_PROFILE_PICTURE = "upload_profile_picture";
    public static final String USERLIST = "userList";
    public static final String ROOM_OVERFLOW = "RoomOverflow";
    public static final String CHATHISTORY = "chathistory";
    public static final String GET_USER_DETAILS = "get_user_details";
    public static final String CHANGE_PASSWORD_DATA = "changePasswordData";
    public static final String CHANGE_PASSWORD_RESPONSE = "change_password_response";
    public static final String GET_PROFILE_PICTURE = "get_profile_picture";
    public static final String UPDATE_PROFILE_DATA = "updateProfileData";
    public static final String UPDATED_USER = "updatedUser";
    public static final String USER_FULL_NAME = "userFullName";
    public static final String USER_SERVICES_CONNECT_STATUS = "user_services_connect_status";
}
