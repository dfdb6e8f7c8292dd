/*
 * Turns a spoken query and the JSON result of a semantic recognition service into one Command
 * object that the rest of the app runs. parseCommand first checks a question-to-answers table,
 * which a background thread loads from an asset. Otherwise it reads the service name and operation
 * from the JSON and hands off to one parse method per service; several of these fall through to
 * shared media-control, phone-call or screen-state helpers. The parser keeps state between calls:
 * the previous command drives multi-step phone calls, and a flag remembers whether the last audio
 * was a radio list, which decides how an FM "change" request is parsed. Any failure or unhandled
 * case ends as an UnknownCommand, and the query text is attached to every result.
 */
package com.mivaro.voicecontroller.sdk.tencent;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.calendar.CalendarReminderInfo;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.contact.Contact;
import com.mivaro.aiheadset.contact.ContactManager;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.NumberUtil;
import com.mivaro.aiheadset.utils.PinyinUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemCardInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.LifeInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.EditReminderCommand;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.LaunchAppCommand;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.ListReminderCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.RequestPermissionCommand;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.ShowPoemCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;
import com.mivaro.voicecontroller.command.parser.ICommandParser;
import com.tencent.ai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance should serve a whole conversation, because lastCommand and isLastPlayRadioCommand
 * only mean something across consecutive parseCommand calls on the same object.
 */
public class TencentCommandParser implements ICommandParser {
    /**
     * Maps an exact query string to the candidate replies for it. The loader thread started in the
     * constructor writes it and parseCommand reads it, hence the concurrent map. All questions of
     * one operation share the same answers list instance.
     */
    private Map<String, List<String>> productIdentity;
    private Context context;
    /**
     * The command returned by the previous parseCommand call, after multi-step adjustment; null
     * before the first call.
     */
    private Command lastCommand = null;
    /**
     * True when the most recent audio command was a PlayRadioCommand, false after any other
     * PlayAudioCommand; other commands leave it unchanged. An FM "change" request reads it to
     * choose between radio and net-FM parsing.
     */
    private boolean isLastPlayRadioCommand = false;
    /**
     * These are regex patterns rather than plain characters, because clearMarks passes them to
     * replaceAll. Square and curly brackets are escaped so they match literally; the other marks
     * need no escaping.
     */
    private static String[] marks = {"《", "》", "【", "】", "\\[", "\\]", "\\{", "\\}"};

    /**
     * String resources that each take one format argument; getAudioRandomFeedback picks one at
     * random and fills in the bracketed title.
     */
    private int[] fmFeedbacks = {
            R.string.fm_feedback1
            ,R.string.fm_feedback2
            ,R.string.fm_feedback3
            ,R.string.fm_feedback4
            ,R.string.fm_feedback5
    };

    /**
     * The constructor returns at once and the table fills in later on its own thread. Queries
     * parsed before loading finishes simply miss the table and go on to the JSON result.
     */
    public TencentCommandParser(Context context) {
        this.context = context;
        productIdentity = new ConcurrentHashMap<>();
        // A named thread keeps asset reading and JSON parsing off the caller's thread, which is
        // typically the one that builds the parser during startup.
        new Thread("Thread-ProductIdentifyLoader") {
            @Override
            public void run() {
                String json = IOUtils.readAssets(context, "custom_service.json");
                try {
                    // Expected asset shape: an object whose "operations" array holds entries with
                    // "answers" and "questions" string arrays. A JSONException stops the loop, but
                    // entries already put into productIdentity stay.
                    JSONArray ops = new JSONObject(json).getJSONArray("operations");

                    for (int i = 0; i < ops.length(); i++) {
                        JSONObject op = ops.getJSONObject(i);

                        // getJSONArray throws if an entry lacks "answers", and that ends loading
                        // for all later entries as well.
                        JSONArray rawAnswers = op.getJSONArray("answers");
                        List<String> answers = new ArrayList<>();

                        for (int j = 0; j < rawAnswers.length(); j++) {
                            String answer = rawAnswers.optString(j);
                            if (!TextUtils.isEmpty(answer)) {
                               answers.add(answer);
                            }
                        }

                        // An operation with no non-empty answer is skipped entirely, so every
                        // stored list has at least one element and the later Random.nextInt call
                        // never receives zero. Example: answers ["", "Hi"] stores ["Hi"] under
                        // each of its questions.
                        if (answers.size() > 0) {
                            JSONArray questions = op.getJSONArray("questions");
                            for (int j = 0; j < questions.length(); j++) {
                                String question = questions.optString(j);
                                if (!TextUtils.isEmpty(question)) {
                                    // A question that appears in two operations ends up mapped to
                                    // the answers of the later one, since put replaces the earlier
                                    // value.
                                    productIdentity.put(question, answers);
                                }
                            }
                        }
                    }

                    LogUtils.debug("Product identify load success.");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Parsing happens only when both query and data are non-empty; otherwise the result is an
     * UnknownCommand. The method never returns null. Exceptions from any parse helper are caught
     * and replaced by UnknownCommand, and only then are the query set and the multi-step
     * adjustment run.
     */
    @Override
    public Command parseCommand(String query, String data) {
        LogUtils.debug("resultData = " + data);

        Command command = null;

        try {
            if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(data)) {
                // An exact match in the asset table wins over the service result, and the service
                // JSON is not parsed at all in that case.
                if (productIdentity.containsKey(query)) {
                    List<String> answers = productIdentity.get(query);
                    // Picks one reply uniformly from the list; a list of three answers gives index
                    // 0, 1 or 2.
                    int index = new Random().nextInt(answers.size());
                    ShowChatCommand cmd = new ShowChatCommand();
                    cmd.setAnswer(answers.get(index));
                    command = cmd;

                    StatisticsUtils.getInstance().sendUMengCustomLog("native", "product_identity");
                } else {
                    // The spoken reply comes from four fields in a fixed priority: "answer", then
                    // "noscreen_answer", then "speak_tips", then "tips". Example: with "answer"
                    // empty and "noscreen_answer" set to "OK", the reply is "OK" even when tips is
                    // also set.
                    String recommendOutput = null;
                    JSONObject obj = new JSONObject(data);
                    String recommendOutput0 = obj.optString("noscreen_answer");
                    String recommendOutput1 = obj.optString("answer");
                    String tips = obj.optString("tips");
                    String speakTips = obj.optString("speak_tips");
                    String resultCode = obj.optString("semantic_code");

                    // The service's own transcription, when present, replaces the caller's query.
                    // That new text is what navigation and app parsing see and what is stored on
                    // the command.
                    query = obj.optString("text", query);

                    // The chosen text reaches most helpers as their tips argument. The raw tips
                    // field is passed separately to the alarm and reminder parsers.
                    if (!TextUtils.isEmpty(recommendOutput1)) {
                        recommendOutput = recommendOutput1;
                        LogUtils.debug("answer = " + recommendOutput);
                    } else if (!TextUtils.isEmpty(recommendOutput0)) {
                        recommendOutput = recommendOutput0;
                    } else if(!TextUtils.isEmpty(speakTips)){
                        recommendOutput = speakTips;
                    } else if (!TextUtils.isEmpty(tips)) {
                        recommendOutput = tips;
                    }else{
                        // The status message from "semantic_json" replaces tips only when all four
                        // reply fields are empty and the semantic code is "-3". That tips value
                        // reaches only parseAlarm and parseReminder, never recommendOutput.
                        if(TextUtils.equals(resultCode, "-3")){
                            JSONObject object = obj.optJSONObject("semantic_json");
                            if(object != null) {
                                JSONObject status = object.optJSONObject("status");
                                String mgs = status.optString("msg");

                                if(!TextUtils.isEmpty(mgs)) {
                                    tips = mgs;
                                }
                            }
                        }
                    }

                    // optString returns an empty string for a missing "service", so the switch
                    // below sees "" rather than null and ends with command still null.
                    String service = obj.optString("service");
                    JSONObject response = obj.optJSONObject("data");
                    JSONArray template = obj.optJSONArray("template");
                    String op = obj.optString("operation");
                    JSONObject semantic = obj.optJSONObject("semantic");
                    // Defaults to an empty array when there is no "semantic" object, so the slot
                    // loops in the helpers run zero times in that case.
                    JSONArray slots = new JSONArray();
                    if (semantic != null) {
                        slots = semantic.optJSONArray("slots");
                    }

                    // Records service and operation for statistics before dispatch, whether or not
                    // a parser matches.
                    StatisticsUtils.getInstance().sendUMengCustomLog(service, op);

                    // A service not listed here leaves command null, and that becomes an
                    // UnknownCommand below. Twelve service names share parseCommonAsk, and the
                    // three reminder-like services share parseReminder.
                    switch (service) {
                        case "cityinfo":
                        case "account":
                        case "science":
                        case "video":
                        case "food":
                        case "sports":
                        case "finance":
                        case "holiday":
                        case "stock":
                        case "tv":
                        case "tv ":
                        case "htwhys":
                            // These services need nothing beyond a text answer, which is taken
                            // from the first non-empty list item.
                            command = parseCommonAsk(recommendOutput, response);
                            break;
                        case "weather":
                            command = parseWeather(recommendOutput, response, template, slots);
                            break;
                        case "chat":
                            command = parseChat(recommendOutput, response, template);
                            break;
                        case "music":
                            command = parseMusic(recommendOutput, response, op, slots);
                            break;
                        case "globalctrl":
                            command = parseCtrl(recommendOutput, op, template, slots);
                            break;
                        case "joke":
                            command = parseJoke(recommendOutput, response, op, slots);
                            break;
                        case "news":
                            command = parseNews(recommendOutput, response, op, slots);
                            break;
                        case "sound":
                            command = parseSound(recommendOutput, response, op, slots);
                            break;
                        case "fm":
                            command = parseFM(recommendOutput, response, op, slots);
                            break;
                        case "astro":
                            command = parseAstro(op, response);
                            break;
                        case "baike":
                            command = parseBaike(response, template);
                            break;
                        case "navigation":
                            command = parseNavigation(query, op, slots);
                            break;
                        case "translate":
                            command = parseTranslate(recommendOutput, response, op);
                            break;
                        case "headset_control":
                            command = parseHeadsetControl(op);
                            break;
                        case "help":
                            command = parseHelp(op);
                            break;
                        case "trailer":
                            command = parseTrailer(op, recommendOutput, response);
                            break;
                        case "phone_call":
                            command = parsePhoneCall(recommendOutput, response, op, slots);
                            break;
                        case "native_app":
                            command = parseNativeApp(query, recommendOutput, response, op, slots);
                            break;
                        case "alarm":
                            command = parseAlarm(op, slots, response, tips, resultCode);
                            break;
                        case "general_question_answering":
                            command = parseGeneralQuestionAnswering(recommendOutput, response, template);
                            break;
                        case "reminder":
                        case "reminder_v2":
                        case "memo":
                            command = parseReminder(op, slots, response, tips);
                            break;
                        case "almanac":
                            command = parseAlmanac(recommendOutput, response, template);
                            break;
                        case "ancient_poem":
                            command = parseAncientPoem(recommendOutput, response, op);
                            break;
                    }
                }
            }

            // Covers helpers that return null on purpose, for example for an unsupported operation
            // or an alarm time that fails to parse.
            if (command == null) {
                command = new UnknownCommand();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        // This second null check covers the path where an exception skipped the one inside the
        // try.
        if (command == null) {
            command = new UnknownCommand();
        }

        // Set before adjustMultiStepCommand, because that method reads the query from the current
        // command.
        command.setQuery(query);

        // Adjustment needs the previous turn's command, so it runs before lastCommand is replaced.
        command = adjustMultiStepCommand(lastCommand, command);

        // Stored after adjustment, so a follow-up that was turned into a PhoneCallCommand above
        // becomes the reference for the next turn.
        lastCommand = command;

        // PlayRadioCommand is tested first. Commands of neither kind keep the previous flag value,
        // so a chat turn between two FM requests does not change how "change" is parsed.
        if (command instanceof PlayRadioCommand) {
            isLastPlayRadioCommand = true;
        } else if (command instanceof PlayAudioCommand) {
            isLastPlayRadioCommand = false;
        }

        return command;
    }

    /**
     * Handles the second turn of a phone call. When the previous command was a PhoneCallCommand
     * still waiting for input and the new one is not a phone call, the new query is treated as a
     * contact name. Example: "call" asks who to call; the next utterance, a bare name, comes back
     * from the service as chat, and here it is looked up as a contact instead.
     */
    private Command adjustMultiStepCommand(Command lastCmd, Command curCmd) {
        // Only a previous command that asked to keep listening starts a follow-up; a finished call
        // or any other command leaves the current command alone.
        if (lastCmd != null && lastCmd.isNeedContinueListening()) {
            if (lastCmd instanceof PhoneCallCommand) {  //多步拨打电话
                if (!(curCmd instanceof PhoneCallCommand)) {
                    // getPhoneCallCommand returns a PhoneCallCommand on a match, or a
                    // ShowChatCommand when no contact or no number is found.
                    Command callCommand = getPhoneCallCommand(curCmd.getQuery());
                    callCommand.setQuery(curCmd.getQuery());
                    // A found contact always replaces the current command. A not-found reply
                    // replaces it only when the service could not classify the query either, so a
                    // recognised different intent keeps its own command.
                    if (callCommand instanceof PhoneCallCommand) {
                        return callCommand;
                    }else if (curCmd instanceof UnknownCommand) {
                        return callCommand;
                    }
                }
            }
        }

        // In every other case the service's own interpretation is kept unchanged.
        return curCmd;
    }

    /**
     * Only "check_power" yields a command; other operations return null, and parseCommand turns
     * that into UnknownCommand.
     */
    private Command parseHeadsetControl(String op) {
        DeviceControlCommand command = null;

        switch (op) {
            case "check_power":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.CHECK_POWER);
                break;
        }

        return command;
    }

    /**
     * Only the first list item is used. The operation is first mapped to an internal number, and
     * that number then chooses between a poem card and a plain chat reply. An unmapped operation
     * keeps -1 and ends as UnknownCommand.
     */
    private Command parseAncientPoem(String tips, JSONObject response, String op) throws JSONException {
        // getJSONArray throws when "listItems" is absent, so the null test in the next line only
        // guards against an empty list in practice.
        JSONArray listItems = response.getJSONArray("listItems");

        if (listItems != null && listItems.length() > 0) {
            JSONObject data = listItems.getJSONObject(0);
            String textContent = data.getString("textContent");
            int poemOp = -1;

            // The numbers are internal codes used only by the switch below; related operations
            // share a branch there.
            switch (op) {
                case "search_ancientpoem_by_word":
                    poemOp = 3;
                    break;
                case "search_ancientpoemtitle":
                    poemOp = 1;
                    break;
                case "search_ancientpoem_by_tag":
                    poemOp = 2;
                    break;
                case "search_tangshi":
                    poemOp = 0;
                    break;
                case "search_ancientpoem_previous":
                    poemOp = 7;
                    break;
                case "search_ancientpoem_chains":
                    poemOp = 6;
                    break;
                case "search_ancientpoem_meaning":
                    poemOp = 8;
                    break;
                case "search_ancientpoem_appreciation":
                    poemOp = 9;
                    break;
                case "search_ancientpoem_dynasty":
                    poemOp = 5;
                    break;
                case "search_tangshi_author":
                    poemOp = 4;
                    break;
            }

            Command command = null;

            // Numbers 0 to 3 build a card with audio and a page link, 4 to 7 show only the text,
            // and 8 and 9 put the tips line above the text.
            switch (poemOp) {
                case 0:
                case 1: //根据诗名搜索古诗
                case 2:
                case 3: {
                    ShowPoemCommand poemCommand = new ShowPoemCommand();
                    AncientPoemCardInfo poemInfo = new AncientPoemCardInfo();
                    poemInfo.setContent(textContent);
                    poemInfo.setTitle(data.getString("title"));
                    // If any of these nested keys is missing, JSONException is thrown and the
                    // whole parse becomes UnknownCommand; there is no fallback to chat.
                    String audioUrl = data.getJSONObject("audio").getJSONObject("stream").getString("url");
                    String htmlView = data.getString("htmlView");
                    // The card needs both an audio URL and a page link; without them the poem text
                    // is shown as chat instead.
                    if (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(htmlView)) {
                        poemInfo.setAudio(audioUrl);
                        poemInfo.setHtmlLink(htmlView);
                        JSONObject selfData = data.getJSONObject("selfData");
                        poemInfo.setAuthor(selfData.getString("author"));
                        poemInfo.setDynasty(selfData.getString("dynasty"));
                        // When the item has a title, a title inside the book-title brackets of the
                        // tips text takes precedence. Example: tips containing 《Spring Dawn》 sets
                        // the title to "Spring Dawn". Tips without a bracket pair, or with the
                        // closing bracket first, leave the item's title.
                        if (!TextUtils.isEmpty(poemInfo.getTitle())) {
                            // 优先使用回答中书名号内的标题
                            int start = tips.indexOf("《");
                            int end = tips.indexOf("》");
                            if (start >= 0 && start < end) {
                                poemInfo.setTitle(tips.substring(start + 1, end));
                            }
                        }
                        AncientPoemList poemList = new AncientPoemList();
                        poemList.add(poemInfo);
                        poemCommand.setCardInfo(poemList);
                        poemCommand.setTips(tips);
                        // The spoken output reads the tips line and then the poem text back to
                        // back, with no separator.
                        poemCommand.setRecommendOutput(tips + poemInfo.getContent());
                        command = poemCommand;
                    } else {
                        ShowChatCommand showChatCommand = new ShowChatCommand();
                        showChatCommand.setAnswer(textContent);
                        command = showChatCommand;
                    }
                    break;
                }
                // These operations answer a fact about a poem, so only the item text is shown,
                // without tips.
                case 4:
                case 5:
                case 6:
                case 7:
                    ShowChatCommand showChatCommand = new ShowChatCommand();
                    showChatCommand.setAnswer(textContent);
                    command = showChatCommand;
                    break;
                // Branches 8 and 9 build the same kind of reply: tips on one line, then the item
                // text.
                case 8:
                    ShowChatCommand showChatCommand1 = new ShowChatCommand();
                    showChatCommand1.setAnswer(tips + "\n" + textContent);
                    command = showChatCommand1;
                    break;
                case 9:
                    ShowChatCommand showChatCommand2 = new ShowChatCommand();
                    showChatCommand2.setAnswer(tips + "\n" + textContent);
                    command = showChatCommand2;
                    break;
                default:
                    command = new UnknownCommand();
                    break;
            }

            return command;
        } else {
            // An empty list gets the generic empty-result reply.
            return new ShowChatCommand(context.getString(R.string.tips_audio_result_empty));
        }
    }

    /**
     * Same selection as parseChat: non-empty tips first; otherwise, when there is no template, the
     * first non-empty list text; otherwise the first template's title. The shown answer mirrors
     * whatever was chosen, and stays null if nothing matched.
     */
    private Command parseGeneralQuestionAnswering(String tips, JSONObject response, JSONArray template) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();

        if (!TextUtils.isEmpty(tips)) {
            command.setRecommendOutput(tips);
        } else {
            // When a template exists, list items are not consulted, even if the template title
            // turns out to be empty.
            if (template == null || template.length() <= 0) {
                JSONArray listItems = response.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject data = listItems.getJSONObject(i);
                    String text = data.optString("textContent");
                    if (!TextUtils.isEmpty(text)) {
                        command.setRecommendOutput(text);
                        break;
                    }
                }
            } else {
                JSONObject temp = template.getJSONObject(0);
                String title = temp.optString("strTitle");
                if (!TextUtils.isEmpty(title)) {
                    command.setRecommendOutput(title);
                }
            }
        }

        // The answer is copied from the spoken output, so screen and speech show the same text.
        command.setAnswer(command.getRecommendOutput());

        return command;
    }

    /**
     * Uses the same selection logic as parseChat and parseGeneralQuestionAnswering, as a separate
     * method for the almanac service.
     */
    private Command parseAlmanac(String tips, JSONObject response, JSONArray template) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();

        if (!TextUtils.isEmpty(tips)) {
            command.setRecommendOutput(tips);
        } else {
            if (template == null || template.length() <= 0) {
                JSONArray listItems = response.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject data = listItems.getJSONObject(i);
                    String text = data.optString("textContent");
                    if (!TextUtils.isEmpty(text)) {
                        command.setRecommendOutput(text);
                        break;
                    }
                }
            } else {
                JSONObject temp = template.getJSONObject(0);
                String title = temp.optString("strTitle");
                if (!TextUtils.isEmpty(title)) {
                    command.setRecommendOutput(title);
                }
            }
        }

        command.setAnswer(command.getRecommendOutput());

        return command;
    }

    /**
     * Possible results: an UnknownCommand that keeps listening for status code "-3"; a
     * SetAlarmCommand for "new"; a ListAlarmCommand for check, delete, modify or disable; a
     * ShowChatCommand when a one-off time is out of range; and null for other operations or an
     * unparsable time.
     */
    private Command parseAlarm(String op, JSONArray slots, JSONObject response, String tips, String resultCode)
            throws JSONException {

        // Status "-3" means the service wants more input. The reply is the tips text, which may be
        // the semantic_json status message, and the microphone stays open.
        if (TextUtils.equals(resultCode, "-3")) {
            LogUtils.debug("status code -3");
            Command command = new UnknownCommand();
            command.setNeedContinueListening(true);
            command.setRecommendOutput(tips);

            return command;
        }

        Command command = null;

        // Slots fill one AlarmInfo in the order they arrive. hasTime records whether a usable time
        // was seen, since hour and minute alone cannot show that.
        if ("new".equals(op)) { //设置闹铃
            AlarmInfo alarmInfo = new AlarmInfo();
            boolean hasTime = false;

            // Every slot must carry a non-empty "values" array and a "name"; otherwise
            // getJSONArray or getJSONObject throws and the whole request becomes UnknownCommand.
            // Only the first value of each slot is read.
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);
                String name = slot.getString("name");

                switch (name) {
                    case "time":
                        String time = value.getJSONObject("datetime").optString("time");
                        try {
                            // Only hour and minute survive. The parse uses the default time zone,
                            // the same one Calendar.getInstance reads back, so "07:30:00" yields
                            // hour 7 and minute 30.
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                            Date date = format.parse(time);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            alarmInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                            alarmInfo.setMinute(calendar.get(Calendar.MINUTE));

                            hasTime = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // An unparsable time aborts the alarm entirely; parseCommand turns the
                            // null into UnknownCommand.
                            return null;
                        }
                        break;
                    case "note":
                        String text = value.optString("text");
                        alarmInfo.setMessage(text);
                        break;
                    case "date":
                        // The repeat type decides how the date slot is read. Type 1 sets a single
                        // start date, type 3 sets a start date and repeats on its weekday, and
                        // type 4 sets weekday repeats from an interval. Any other value leaves the
                        // alarm untouched by this slot.
                        int repeatType = value.getJSONObject("repeat").getInt("repeat_datetime_type");
                        // For type 1 an empty or unparsable date leaves the start date null, so
                        // the defaulting step further down picks today or tomorrow.
                        if (repeatType == 1) {
                            String date = value.getJSONObject("datetime").optString("date");
                            if (!TextUtils.isEmpty(date)) {
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    alarmInfo.setStartDate(format.parse(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (repeatType == 3) {
                            String start = value.getJSONObject("repeat").getJSONObject("interval").getJSONObject("start").optString("date");
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = format.parse(start);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                alarmInfo.setStartDate(date);
                                alarmInfo.addRepeat(calendar.get(Calendar.DAY_OF_WEEK));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (repeatType == 4) {
                            boolean match = false;
                            if(value.has("repeat")) {
                                JSONObject repeat = value.getJSONObject("repeat");
                                if(repeat.has("interval")) {
                                    JSONObject interval = repeat.getJSONObject("interval");
                                    if(interval.has("start") && interval.has("end")) {
                                        JSONObject start = interval.getJSONObject("start");
                                        JSONObject end = interval.getJSONObject("end");

                                        if(start.has("date") && end.has("date")) {
                                            String startDate = start.getString("date");
                                            String endDate = end.getString("date");

                                            if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                                                int startDayOfWeek = DateTimeUtil.getDayOfWeek(startDate);
                                                int endDayOfWeek = DateTimeUtil.getDayOfWeek(endDate);
                                                if(-1 != startDayOfWeek && -1 != endDayOfWeek) {
                                                    match = true;
                                                    alarmInfo.addRepeat(startDayOfWeek);
                                                    alarmInfo.addRepeat(endDayOfWeek);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Fallback for type 4: all seven Calendar weekday constants, so the
                            // alarm repeats every day.
                            if (!match) {
                                alarmInfo.addRepeat(Calendar.SUNDAY);
                                alarmInfo.addRepeat(Calendar.MONDAY);
                                alarmInfo.addRepeat(Calendar.TUESDAY);
                                alarmInfo.addRepeat(Calendar.WEDNESDAY);
                                alarmInfo.addRepeat(Calendar.THURSDAY);
                                alarmInfo.addRepeat(Calendar.FRIDAY);
                                alarmInfo.addRepeat(Calendar.SATURDAY);
                            }
                        }
                        break;
                }
            }

            // The range check applies only to a one-off alarm whose date was given explicitly. The
            // combined date and time must lie between now and 86,400,000 ms (24 hours) ahead.
            // Example: asking at 20:00 for 09:00 two days later is beyond the window and returns
            // the 24-hour tip; a time earlier than now returns the past-time tip.
            if (hasTime && alarmInfo.getWeekRepeat().size() == 0 && alarmInfo.getStartDate() != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(alarmInfo.getStartDate());
                calendar.set(Calendar.HOUR_OF_DAY, alarmInfo.getHour());
                calendar.set(Calendar.MINUTE, alarmInfo.getMinute());
                // The start date was truncated to midnight when parsed, so setting hour and minute
                // here gives the exact ring time. Seconds come from that parse and are zero.
                if (calendar.getTimeInMillis() > System.currentTimeMillis() + 86400000) {
                    return new ShowChatCommand(context.getString(R.string.alarm_tips_24h));
                } else if(calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    return new ShowChatCommand(context.getString(R.string.alarm_tips_past));
                }
            }

            command = new SetAlarmCommand();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            // Without a date slot, the alarm starts today, or tomorrow when today's hour and
            // minute have already passed. Formatting to "yyyy-MM-dd" and parsing back truncates
            // the date to midnight. Example: at 22:00, a request for 07:30 gives tomorrow's date
            // at 00:00, with hour 7 and minute 30 kept separately.
            if (null == alarmInfo.getStartDate()) {
                if (DateTimeUtil.isPastTime(alarmInfo.getHour(), alarmInfo.getMinute())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    String date = format.format(new Date(calendar.getTimeInMillis()));
                    try {
                        alarmInfo.setStartDate(format.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    String date = format.format(new Date());
                    try {
                        alarmInfo.setStartDate(format.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Without a time slot the command carries no alarm info and keeps listening, so the
            // user can say the time.
            if (hasTime) {
                ((SetAlarmCommand)command).setAlarmInfo(alarmInfo);
            } else {
                ((SetAlarmCommand)command).setNeedContinueListening(true);
            }

            command.setRecommendOutput(tips);
        } else if ("check".equals(op)) { //查询闹铃
            // Check, delete, modify and disable all open the alarm list; only the prompt text
            // differs between checking and editing.
            command = new ListAlarmCommand(context.getString(R.string.tips_check_alarm));
        } else if ("delete".equals(op) || "modify".equals(op) || "disable".equals(op)) { //删除和关闭闹铃
            command = new ListAlarmCommand(context.getString(R.string.tips_modify_alarm));
        }

        return command;
    }

    /**
     * Mirrors parseAlarm for calendar reminders, with three differences. It checks calendar
     * permission first for "new" and "check", it maps the repeat type to a ReminderInfo repeat
     * mode, and it moves a passed time to the next day instead of rejecting it. Unlisted
     * operations return null.
     */
    private Command parseReminder(String op, JSONArray slots, JSONObject response, String tips) throws JSONException {
        Command command = null;

        if ("new".equals(op)) {
            // Without both calendar permissions the user is asked for them, and nothing is
            // created.
            if(!hasReminderPermission()) {
                return getRequestReminderPermissionCommand();
            }
            ReminderInfo reminderInfo = new ReminderInfo();
            boolean hasTime = false;

            // The slot loop has the same shape as in parseAlarm. Here the "note" text becomes the
            // reminder title, and a bad time again aborts with null.
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);
                String name = slot.getString("name");

                switch (name) {
                    case "time":
                        String time = value.getJSONObject("datetime").optString("time");
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                            Date date = format.parse(time);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            reminderInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                            reminderInfo.setMinute(calendar.get(Calendar.MINUTE));
                            hasTime = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return null;
                        }
                        break;
                    case "note":
                        String text = value.optString("text");
                        reminderInfo.setTitle(text);
                        break;
                    // The repeat type is mapped to a RemindRepeat value. Each branch starts from
                    // the current date and replaces it with the parsed date when one is given.
                    case "date":
                        int repeatType = value.getJSONObject("repeat").getInt("repeat_datetime_type");
                        if(repeatType == 1) { //无重复
                            String date = value.getJSONObject("datetime").optString("date");
                            Date denominatedDate = new Date();
                            if (!TextUtils.isEmpty(date)) {
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    denominatedDate = format.parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // A bad date string leaves the switch without setting a date
                                    // or repeat, so the default block below fills in today with no
                                    // repeat.
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(denominatedDate);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.NONE);
                        } else if(repeatType == 2) { //每月几号
                            JSONObject repeat = value.getJSONObject("repeat");
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String dateValue = start.optString("date");

                            Date date = new Date();

                            if (!TextUtils.isEmpty(dateValue)) {
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    date = format.parse(dateValue);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(date);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.MONTHLY);
                        } else if(repeatType == 3) { //每周几
                            JSONObject repeat = value.getJSONObject("repeat");
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String startDate = start.optString("date");

                            Date date = new Date();
                            if (!TextUtils.isEmpty(startDate)) {
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    date = format.parse(startDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(date);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.WEEKLY);
                        } else if(repeatType == 4) { //每天
                            JSONObject repeat = value.getJSONObject("repeat");
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String startDate = start.optString("date");

                            Date date = new Date();
                            if (!TextUtils.isEmpty(startDate)) {
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    date = format.parse(startDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // The start date of the interval anchors the daily series; an empty
                            // one keeps the current moment.
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.DAILY);
                            reminderInfo.setReminderDate(date);
                        }
                        break;
                }
            }

            command = new SetReminderCommand();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            // With no usable date slot, the reminder gets today at midnight and no repeat.
            if (null == reminderInfo.getReminderDate()) {
                String date = format.format(new Date());
                try {
                    reminderInfo.setReminderDate(format.parse(date));
                    reminderInfo.setRepeat(ReminderInfo.RemindRepeat.NONE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // DateTimeUtil.isPast decides whether the stored date plus hour and minute is already
            // over; if so the date moves forward one day, again truncated to midnight. Example: at
            // 18:00, a reminder for today at 09:00 becomes tomorrow at 09:00.
            if (DateTimeUtil.isPast(reminderInfo.getReminderDate(), reminderInfo.getHour(), reminderInfo.getMinute())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reminderInfo.getReminderDate());
                calendar.add(Calendar.DATE, 1);
                String date = format.format(new Date(calendar.getTimeInMillis()));
                try {
                    reminderInfo.setReminderDate(format.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // As with alarms, a missing time keeps listening instead of attaching reminder info.
            if (hasTime) {
                ((SetReminderCommand)command).setReminderInfo(reminderInfo);
            } else {
                ((SetReminderCommand)command).setNeedContinueListening(true);
            }

            command.setRecommendOutput(tips);
        } else if ("check".equals(op)) {
            if(!hasReminderPermission()) {
                return getRequestReminderPermissionCommand();
            }

            // A null result from the calendar query is treated as a permission problem, so the
            // user is asked again for calendar access.
            List<CalendarReminderInfo> reminderInfos = CalendarUtils.queryEvents(context);
            if(reminderInfos == null) {
                return getRequestReminderPermissionCommand();
            }

            // Each calendar event is copied into a ReminderInfo that keeps its id, title, reminder
            // time and event time, in the order the query returned them.
            if (reminderInfos.size() > 0) {
                ListReminderCommand cmd = new ListReminderCommand();

                ArrayList<ReminderInfo> reminders = new ArrayList<>();
                cmd.setReminderInfos(reminders);

                for (CalendarReminderInfo calendarReminderInfo : reminderInfos) {
                    ReminderInfo reminderInfo = new ReminderInfo();
                    reminderInfo.setTitle(calendarReminderInfo.getTitle());
                    reminderInfo.setId(calendarReminderInfo.getId());
                    reminderInfo.setReminderDate(new Date(calendarReminderInfo.getDatetime()));
                    reminderInfo.setEventDate(new Date(calendarReminderInfo.getEventTime()));
                    reminders.add(reminderInfo);
                }

                // The prompt receives the reminder count; three events give the string formatted
                // with 3.
                cmd.setRecommendOutput(context.getString(R.string.tips_check_reminder, reminders.size()));
                command = cmd;
            } else {
                ShowChatCommand chatCommand = new ShowChatCommand();
                chatCommand.setAnswer(context.getString(R.string.tips_no_reminder));
                command = chatCommand;
            }
        } else if ("delete".equals(op) || "modify".equals(op) || "disable".equals(op)) {
            command = new EditReminderCommand();
            command.setRecommendOutput(context.getString(R.string.tips_modify_reminder));
        }

        return command;
    }

    /**
     * Runtime checks apply only from Android 6.0 (API 23, VERSION_CODES.M). Earlier versions grant
     * manifest permissions at install time, so the method returns true there. It returns false at
     * the first of the two permissions that is not granted.
     */
    private boolean hasReminderPermission() {
        String[] permissions = new String[] {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };

        // Below API 23 the loop is skipped, so both permissions count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(int i = 0; i < permissions.length; i++) {
                if(ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug(permissions[i] + " is not granted.");
                    return false;
                } else {
                    LogUtils.debug(permissions[i] + " is granted.");
                }
            }
        }

        return true;
    }

    /**
     * Asks for both calendar permissions together and carries two texts: a message for the
     * permission dialog and a spoken prompt.
     */
    private RequestPermissionCommand getRequestReminderPermissionCommand() {
        RequestPermissionCommand cmd = new RequestPermissionCommand();
        cmd.setPermissions(new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR });
        cmd.setMassage(context.getString(R.string.request_permission_calendar_tips));
        cmd.setRecommendOutput(context.getString(R.string.request_permission_calendar));

        return cmd;
    }

    /**
     * Checks run in order: fine-location permission, then screen on and unlocked, then the
     * operation. Only "navigation" and "start_navigation" build a route; other operations return
     * null, which the caller turns into UnknownCommand.
     */
    private Command parseNavigation(String query, String op, JSONArray slots) throws JSONException {
        // The location permission is checked first, because geocoding below relies on the last
        // known location.
        boolean hasPermission = HiPermission.create(context).checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if(!hasPermission) {
            return new ShowChatCommand(context.getString(R.string.location_permission));
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // Navigation opens another app's screen, so it is refused while the screen is off or the
        // keyguard is shown.
        boolean isScreenOn = powerManager.isInteractive();
        boolean isLocked = keyguardManager.isKeyguardLocked();
        if(!isScreenOn || isLocked) {
            return new ShowChatCommand(context.getString(R.string.screen_off_tips));
        }

        if ("navigation".equals(op) || "start_navigation".equals(op)) {
            boolean isAmapInstalled = ApkUtils.isAppInstalled(context, "com.autonavi.minimap");
            boolean isBaiduMapInstalled = ApkUtils.isAppInstalled(context, "com.baidu.BaiduMap");
            boolean useAmap = false;

            // With neither supported map app installed, the user is offered both packages to
            // install.
            if (!isAmapInstalled && !isBaiduMapInstalled) {
                List<AppInfo> appInfos = new ArrayList<>();
                appInfos.add(new AppInfo(context.getString(R.string.app_name_amap), "com.autonavi.minimap"));
                appInfos.add(new AppInfo(context.getString(R.string.app_name_baidumap), "com.baidu.BaiduMap"));

                Command command = new InstallAppCommand(appInfos);
                command.setRecommendOutput(context.getString(R.string.install_navigation_app_tips));
                return command;
            }

            // The first map package is used when it is installed and it is either the stored
            // default or the only one present. Every other case uses the second package, which
            // must be installed by then because the both-missing case has already returned.
            if (isAmapInstalled) {
                if(PreferenceUtils.getDefaultNaviApp(context) == NavigationUtils.NaviApp.NAVI_AMAP || !isBaiduMapInstalled) {
                    useAmap = true;
                }
            }

            if(useAmap) { //高德地图是否是低版本
                // Each app must reach a minimum version code. Otherwise the command offers to
                // install that one app, with a version tip that names it.
                if (ApkUtils.getAppVersionCode(context, "com.autonavi.minimap") < 6885) {
                    String appName = context.getString(R.string.app_name_amap);

                    List<AppInfo> appInfos = new ArrayList<>();
                    appInfos.add(new AppInfo(appName, "com.autonavi.minimap"));
                    Command command = new InstallAppCommand(appInfos);
                    command.setRecommendOutput(context.getString(R.string.install_navigation_app_tips_low_version, appName));
                    return command;
                }
            } else { //百度地图是否是低版本
                if (ApkUtils.getAppVersionCode(context, "com.baidu.BaiduMap") < 905) {
                    String appName = context.getString(R.string.app_name_baidumap);

                    List<AppInfo> appInfos = new ArrayList<>();
                    appInfos.add(new AppInfo(appName, "com.baidu.BaiduMap"));
                    Command command = new InstallAppCommand(appInfos);
                    command.setRecommendOutput(context.getString(R.string.install_navigation_app_tips_low_version, appName));
                    return command;
                }
            }

            NavigationUtils.NaviType naviType = NavigationUtils.NaviType.DRIVE;
            String destination = null;
            String startingPoint = null;

            // Slot values: "origin" gives the starting point, "navigation_type" picks the travel
            // mode from keywords in its text, and "destination" prefers "name" over "text". Slots
            // with other names are ignored.
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                String name = slot.getString("name");
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);

                switch (name) {
                    case "origin":
                        startingPoint = value.optString("name");
                        break;
                    case "navigation_type":
                        // Keywords are checked in the order cycling, driving, walking, transit, so
                        // text containing both a cycling and a walking keyword picks cycling. Text
                        // with no keyword keeps driving.
                        String type = value.optString("text");
                        if(type.contains("骑车") || type.contains("自行车")) {
                            naviType = NavigationUtils.NaviType.BICYCLE;
                        } else if(type.contains("开车") || type.contains("驾车")) {
                            naviType = NavigationUtils.NaviType.DRIVE;
                        } else if(type.contains("走路") || type.contains("步行")) {
                            naviType = NavigationUtils.NaviType.WALK;
                        } else if(type.contains("公交") || type.contains("地铁")) {
                            naviType = NavigationUtils.NaviType.BUS;
                        } else {
                            naviType = NavigationUtils.NaviType.DRIVE;
                        }
                        break;
                    // A destination value with neither "name" nor "text" leaves destination null,
                    // which leads to the follow-up question below.
                    case "destination":
                        if (value.has("name")) {
                            destination = value.optString("name");
                        } else if (value.has("text")) {
                            destination = value.optString("text");
                        }
                        break;
                }
            }

            // Without a destination the user is asked where to go, whether or not an origin was
            // given.
            if (!TextUtils.isEmpty(destination)) {
                NavigationCommand command;
                Location startPoint = null;
                Location endPoint = null;

                // For the first map app both ends are geocoded, first within the city of the last
                // known location and then with an empty city, and the first result is used. A name
                // that has no result after both tries returns a tip naming the place.
                if (useAmap) {
                    if (!TextUtils.isEmpty(startingPoint)) {
                        // Searching the user's current city first makes a short place name resolve
                        // to a nearby match before a nationwide one.
                        List<Location> locations = LocationManager.getInstance().geocode(LocationManager.getInstance().getLastLocation().getCity(), startingPoint);
                        if (locations == null || locations.size() == 0) {
                            locations = LocationManager.getInstance().geocode("", startingPoint);
                        }

                        if (locations == null || locations.size() == 0) {
                            return new ShowChatCommand(context.getString(R.string.navigation_no_src, startingPoint));
                        } else {
                            startPoint = locations.get(0);
                        }
                    }

                    List<Location> locations = LocationManager.getInstance().geocode(LocationManager.getInstance().getLastLocation().getCity(), destination);
                    if (locations == null || locations.size() == 0) {
                        locations = LocationManager.getInstance().geocode("", destination);
                    }

                    if (locations == null || locations.size() == 0) {
                        return new ShowChatCommand(context.getString(R.string.navigation_no_dst, destination));
                    } else {
                        endPoint = locations.get(0);
                    }
                } else {
                    // For the second map app the names are wrapped in locations directly, without
                    // geocoding.
                    if(!TextUtils.isEmpty(startingPoint)) {
                        startPoint = LocationManager.getInstance().createLocation(startingPoint);
                    }
                    endPoint = LocationManager.getInstance().createLocation(destination);
                }

                command = new NavigationCommand(startPoint, endPoint, naviType);
                // There are three prompts: destination only when driving, destination only for
                // other modes, and origin plus destination whenever an origin was given.
                if (TextUtils.isEmpty(startingPoint) && naviType == NavigationUtils.NaviType.DRIVE) {
                    command.setRecommendOutput(context.getString(R.string.navigation_tips, destination));
                } else if (TextUtils.isEmpty(startingPoint)) {
                    command.setRecommendOutput(context.getString(R.string.navigation_line_tips, destination));
                } else {
                    command.setRecommendOutput(context.getString(R.string.navigation_line_src_tips, startingPoint, destination));
                }
                // AFTER_TTS lets the spoken prompt finish before the navigation app opens.
                command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                return command;
            } else {
                return new ShowChatCommand(context.getString(R.string.navigation_ask_tips));
            }
        }

        // Reached only for operations other than the two navigation ones.
        return null;
    }

    /**
     * Builds either a single-day WeatherInfo card or a multi-day WeatherList card from the first
     * city of the first list item. The asked date defaults to today in "yyyy-MM-dd" and is
     * replaced by a date slot; a future-day slot switches to the list form. Returns null when the
     * asked date is not among the entries.
     */
    private Command parseWeather(String tips, JSONObject response, JSONArray template, JSONArray slots)
            throws JSONException, ParseException {

        boolean isFuture = false;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Slots are read by "type" rather than by name. A later datetime slot overwrites the date
        // of an earlier one.
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            String key = slot.getString("type");

            if ("sys.weather.future_day".equals(key)) { //答案跟未来几天有关
                isFuture = true;
            } else if("sys.datetime".equals(key)) { //获取问天气的日期
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);
                JSONObject datetime = value.getJSONObject("datetime");
                date = datetime.getString("date");
            }
        }

        ShowCardCommand command = new ShowCardCommand();

        JSONObject data = response.getJSONArray("listItems").getJSONObject(0);
        // An item without structured data is answered with its plain text.
        if(!data.has("selfData")) {
            return new ShowChatCommand(data.optString("textContent"));
        }

        JSONObject selfData = data.getJSONObject("selfData");
        JSONArray jsonArray = selfData.getJSONArray("vecCityWeatherInfo");

        JSONObject city = jsonArray.getJSONObject(0);

        String url = city.optString("sMoreUrl");

        // The single-day form reads "vcWeatherInfo" from the same city object as the list form,
        // but keeps only the one entry for the asked date.
        if(!isFuture) {
            JSONArray weatherJsons = city.getJSONArray("vcWeatherInfo");
            boolean hasTime = false;
            for (int i = 0; i < weatherJsons.length(); i++) {
                String datetime = weatherJsons.getJSONObject(i).optString("sTim");
                // Dates are compared as strings, so both sides must use the same "yyyy-MM-dd"
                // form. The first matching entry fills the card and the loop stops.
                if(datetime.equals(date)) { //获取所问日期的天气情况
                    hasTime = true;
                    WeatherInfo weatherInfo = new WeatherInfo();
                    weatherInfo.setDate(datetime);
                    weatherInfo.setCity(weatherJsons.getJSONObject(i).optString("sName"));
                    weatherInfo.setAtmosphere(weatherJsons.getJSONObject(i).optString("sDweather"));
                    weatherInfo.setDescription(weatherJsons.getJSONObject(i).optString("sWind"));
                    weatherInfo.setPower(weatherJsons.getJSONObject(i).optString("sWindPower"));
                    weatherInfo.setHigh(weatherJsons.getJSONObject(i).getInt("sMaxT"));
                    weatherInfo.setLow(weatherJsons.getJSONObject(i).getInt("sMinT"));
                    weatherInfo.setCurrentTemp(weatherJsons.getJSONObject(i).getInt("sNewCurT"));
                    String aiq = weatherJsons.getJSONObject(i).optString("sAQIDes");
                    // A description that starts with the two characters "空气" has them removed,
                    // leaving only the quality word; other descriptions are kept as they are.
                    if(aiq.startsWith("空气")) {
                        aiq = aiq.substring(2);
                    }
                    weatherInfo.setAirQuality(aiq);
                    weatherInfo.setAQI(weatherJsons.getJSONObject(i).getInt("sAQI"));
                    weatherInfo.setPm25(weatherJsons.getJSONObject(i).optString("sPm25"));
                    weatherInfo.setUrl(url);

                    JSONArray lifeIndex = weatherJsons.getJSONObject(i).getJSONArray("vDobbyLiveIndex");

                    List<LifeInfo> infoList = new ArrayList<>();
                    for(int j = 0; j < lifeIndex.length(); j++) {
                        JSONObject json = lifeIndex.getJSONObject(j);
                        LifeInfo lifeInfo = new LifeInfo();
                        lifeInfo.setCity(weatherInfo.getCity());
                        lifeInfo.setLevel(json.getInt("sLevel"));
                        lifeInfo.setDescription(json.optString("sDesc"));

                        // Life-index types 0 to 3 map to car wash, clothing, ultraviolet and
                        // influenza. Other values leave the query type unset, but the entry is
                        // still added.
                        int type = json.getInt("iType");
                        switch (type) {
                            case 0:
                                lifeInfo.setQueryType(LifeInfo.QueryType.CAR_WASH);
                                break;
                            case 1:
                                lifeInfo.setQueryType(LifeInfo.QueryType.CLOTHES);
                                break;
                            case 2:
                                lifeInfo.setQueryType(LifeInfo.QueryType.ULTRAVIOLET);
                                break;
                            case 3:
                                lifeInfo.setQueryType(LifeInfo.QueryType.INFLUENZA);
                                break;
                        }

                        infoList.add(lifeInfo);
                    }

                    weatherInfo.setLifeInfos(infoList);
                    command.setCardInfo(weatherInfo);
                    break;
                }
            }

            // No entry for the asked date gives null, which parseCommand turns into
            // UnknownCommand.
            if (!hasTime) {
                return null;
            }
        } else {
            JSONArray weatherInfos = city.getJSONArray("vcWeatherInfo");
            WeatherList weatherList = new WeatherList();
            weatherList.setUrl(url);
            weatherList.setDescription(city.optString("sDisplayTips"));

            weatherList.setCity(city.optString("sCounty"));

            // The future-day form keeps every entry in the order given and uses the same field
            // mapping as the single-day card. "sCounty" names the list, while each day keeps its
            // own "sName".
            for (int k = 0; k < weatherInfos.length(); k++) {
                JSONObject json = weatherInfos.getJSONObject(k);
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setDate(json.optString("sTim"));
                weatherInfo.setCity(json.optString("sName"));
                weatherInfo.setAtmosphere(json.optString("sDweather"));
                weatherInfo.setDescription(json.optString("sWind"));
                weatherInfo.setPower(json.optString("sWindPower"));
                weatherInfo.setHigh(json.getInt("sMaxT"));
                weatherInfo.setLow(json.getInt("sMinT"));
                weatherInfo.setCurrentTemp(json.getInt("sNewCurT"));
                String aiq = json.optString("sAQIDes");
                if(aiq.startsWith("空气")) {
                    aiq = aiq.substring(2);
                }
                weatherInfo.setAirQuality(aiq);
                weatherInfo.setAQI(json.getInt("sAQI"));
                weatherInfo.setPm25(json.optString("sPm25"));
                weatherInfo.setUrl(url);

                JSONArray lifeIndex = json.getJSONArray("vDobbyLiveIndex");

                List<LifeInfo> infoList = new ArrayList<>();
                for(int j = 0; j < lifeIndex.length(); j++) {
                    JSONObject obj = lifeIndex.getJSONObject(j);
                    LifeInfo lifeInfo = new LifeInfo();
                    lifeInfo.setCity(weatherInfo.getCity());
                    lifeInfo.setLevel(obj.getInt("sLevel"));
                    lifeInfo.setDescription(obj.optString("sDesc"));

                    int type = obj.getInt("iType");
                    switch (type) {
                        case 0:
                            lifeInfo.setQueryType(LifeInfo.QueryType.CAR_WASH);
                            break;
                        case 1:
                            lifeInfo.setQueryType(LifeInfo.QueryType.CLOTHES);
                            break;
                        case 2:
                            lifeInfo.setQueryType(LifeInfo.QueryType.ULTRAVIOLET);
                            break;
                        case 3:
                            lifeInfo.setQueryType(LifeInfo.QueryType.INFLUENZA);
                            break;
                    }

                    infoList.add(lifeInfo);
                }

                weatherInfo.setLifeInfos(infoList);
                weatherList.add(weatherInfo);
            }

            command.setCardInfo(weatherList);
        }

        // The spoken output comes only from the template title; without one the card has no
        // recommend output.
        if (template != null && template.length() > 0) {
            JSONObject temp = template.getJSONObject(0);
            String title = temp.optString("strTitle");
            if (!TextUtils.isEmpty(title)) {
                command.setRecommendOutput(title);
            }
        }

        return command;
    }

    /**
     * The reply text is chosen in order: the tips passed in; otherwise, when no template is
     * present, the first list item with non-empty text; otherwise the first template's title. The
     * shown answer is a copy of that text.
     */
    private Command parseChat(String tips, JSONObject response, JSONArray template) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();

        if (!TextUtils.isEmpty(tips)) {
            command.setRecommendOutput(tips);
        } else {
            if (template == null || template.length() <= 0) {
                JSONArray listItems = response.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject data = listItems.getJSONObject(i);
                    String text = data.optString("textContent");
                    if (!TextUtils.isEmpty(text)) {
                        command.setRecommendOutput(text);
                        break;
                    }
                }
            } else {
                JSONObject temp = template.getJSONObject(0);
                String title = temp.optString("strTitle");
                if (!TextUtils.isEmpty(title)) {
                    command.setRecommendOutput(title);
                }
            }
        }

        command.setAnswer(command.getRecommendOutput());

        return command;
    }

    /**
     * Playback operations build a music list, search operations answer with tips, and anything
     * else goes to parseMediaCtrl. tips becomes the spoken output of every result that is not
     * UnknownCommand and has no output yet.
     */
    private Command parseMusic(String tips, JSONObject response, String op, JSONArray slots) throws JSONException {
        Command command = null;

        switch(op) {
            case "play":
            case "change_version":
            case "change_bacth":
            case "play_album":
                JSONArray listItems = response.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayMusicCommand musicCommand = new PlayMusicCommand();
                    AudioInfoList<MusicInfo> musics = new AudioInfoList<>();
                    musicCommand.setMusicList(musics);

                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject obj = listItems.getJSONObject(i);

                        MusicInfo info = new MusicInfo();

                        // Missing audio or image data is tolerated; the item keeps whatever was
                        // set before the failure.
                        try {
                            JSONObject audio = obj.getJSONObject("audio");
                            JSONObject stream = audio.getJSONObject("stream");
                            String url = stream.getString("url");
                            info.setPlayUrl(url);
                            JSONObject image = obj.getJSONObject("image");
                            JSONArray array = image.getJSONArray("sources");
                            image = array.getJSONObject(0);

                            info.setImageUrl(image.getString("url"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // An item is kept only when it has structured data, every listed field
                        // reads without error, and the song id is non-empty. A missing "album" or
                        // a non-integer "singerId", for example, drops the item.
                        JSONObject selfData = obj.optJSONObject("selfData");
                        if (selfData != null) {
                            try {
                                info.setTitle(selfData.getString("song"));
                                info.setArtist(selfData.getString("singer"));
                                info.setAlbum(selfData.getString("album"));
                                info.setId(selfData.getString("songId"));

                                info.setSingerId(selfData.getInt("singerId"));
                                info.setTimePublic(selfData.getString("albumPubTime"));
                                info.setAlbumId(selfData.getInt("albumId"));
                                info.setSongMid(selfData.getString("songMid"));
                                info.setSource(selfData.getString("source"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }

                            // Items without "selfData" never reach this check, so they are dropped
                            // as well.
                            if (!TextUtils.isEmpty(info.getId())) {
                                musics.add(info);
                            }
                        }
                    }

                    // If every item was dropped, the user hears the empty-result string instead of
                    // getting an empty player.
                    if (musics.size() == 0) {
                        ShowChatCommand chatCommand = new ShowChatCommand();
                        chatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                        command = chatCommand;
                    } else {
                        // Playback waits until the spoken prompt has finished.
                        musicCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                        command = musicCommand;
                    }
                } else {
                    ShowChatCommand showChatCommand = new ShowChatCommand();
                    showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                    command = showChatCommand;
                }
                break;
            // These operations only ask about songs or singers, so the service's text answer is
            // enough.
            case "query_song_editions":
            case "search_song_property":
            case "search_song":
            case "search_singer":
            case "search_lyrics":
                command = new ShowChatCommand(tips);
                break;
            default:
                command = parseMediaCtrl(op, slots);
                break;
        }

        // UnknownCommand from parseMediaCtrl is excluded, so an unsupported control does not get a
        // spoken answer attached.
        if (!(command instanceof UnknownCommand) && TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(tips);
        }

        return command;
    }

    /**
     * Operations that play or search net albums go to parseNetFM, fixed stations go to parseRadio,
     * and "change" goes to whichever kind played last. Control operations return parseMediaCtrl
     * directly, without the tips fallback applied to the other cases.
     */
    private Command parseFM(String tips, JSONObject response, String op, JSONArray slots)
            throws JSONException {
        Command command = null;

        switch (op) {
            case "play": //播放 网络电台与网络主播
            case "search_album": //搜索 网络专辑
            case "query_album_update":  //搜索 网络专辑
                command = parseNetFM(response);
                break;
            case "play_radio": //播放 乡音、交通等固定电台
            case "search_radio": //搜索 乡音、交通等固定电台
                command = parseRadio(response);
                break;
            // Relies on isLastPlayRadioCommand, which parseCommand sets after each earlier result,
            // so "change" stays with the kind of audio that is playing.
            case "change": //随机播放 网络电台与固定电台
                if (isLastPlayRadioCommand) {
                    command = parseRadio(response);
                } else {
                    command = parseNetFM(response);
                }
                break;
            case "search_show_num":
            case "search_prev_song":
            case "query_play_record":
            case "search_anchor": //搜索 网络主播
            case "push_album":
                command = new ShowChatCommand(tips);
                break;
            default:
                return parseMediaCtrl(op, slots);
        }

        // Audio commands built here already carry a feedback prompt, so tips fills only the chat
        // replies and empty-result cases.
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(tips);
        }

        return command;
    }

    /**
     * Filters playable items, then groups them into album sets when the global display format is 1
     * or 3, or returns a flat list otherwise. A missing or malformed globalInfo is logged and
     * treated as the flat case.
     */
    private Command parseNetFM(JSONObject response) throws JSONException {
        JSONArray listItems = response.optJSONArray("listItems");
        if (listItems != null && listItems.length() > 0) {
            boolean isFM = false;

            try {
                JSONObject globalInfo = response.getJSONObject("globalInfo");
                int type = globalInfo.getJSONObject("selfData").optInt("displayFormat");

                if (type == 3
                        || type == 1) {
                    isFM = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AudioInfoList<NetFMInfo> infos = new AudioInfoList<>();

            for (int i = 0; i < listItems.length(); i++) {
                JSONObject obj = listItems.getJSONObject(i);

                NetFMInfo info = new NetFMInfo();

                // Audio and image parse failures are tolerated; an item with no play URL is
                // dropped further below.
                try {
                    JSONObject audio = obj.getJSONObject("audio");
                    JSONObject stream = audio.getJSONObject("stream");
                    String url = stream.getString("url");
                    info.setPlayUrl(url);

                    JSONObject image = obj.getJSONObject("image");
                    JSONArray array = image.getJSONArray("sources");
                    image = array.getJSONObject(0);
                    info.setImageUrl(image.getString("url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An item without structured data, or missing any of the four fields, is dropped.
                JSONObject selfData = obj.optJSONObject("selfData");
                if (selfData != null) {
                    try {
                        info.setTitle(selfData.getString("sShowName"));
                        info.setAnchor(selfData.getString("sAnchor"));
                        info.setAlbum(selfData.getString("sAlbum"));
                        info.setSource(selfData.getString("sSource"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    if (!TextUtils.isEmpty(info.getPlayUrl())) {
                        infos.add(info);
                    }
                }
            }

            if (infos.size() == 0) {
                ShowChatCommand chatCommand = new ShowChatCommand();
                chatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                return chatCommand;
            }

            PlayAudioCommand command;

            // Both branches produce a PlayAudioCommand, so the execution order and return below
            // are shared.
            if (isFM) {
                PlayNetFMSetCommand fmCommand = new PlayNetFMSetCommand();
                command = fmCommand;

                // LinkedHashMap keeps albums in first-seen order. Example: items from albums A, B,
                // A give two sets, A with two episodes and B with one, and A is announced.
                Map<String, NetFMSet> sets = new LinkedHashMap<>();
                for (NetFMInfo info : infos) {
                    NetFMSet set;
                    if (sets.containsKey(info.getAlbum())) {
                        set = sets.get(info.getAlbum());
                    } else {
                        set = new NetFMSet();
                        // A set whose album name is empty is labelled with its first episode's
                        // title instead, though it is still keyed by the empty album name.
                        if (!TextUtils.isEmpty(info.getAlbum())) {
                            set.setAlbum(info.getAlbum());
                        } else if(!TextUtils.isEmpty(info.getTitle())) {
                            set.setAlbum(info.getTitle());
                        }
                        set.setImg(info.getImageUrl());
                        set.setAnchor(info.getAnchor());
                        sets.put(info.getAlbum(), set);
                    }

                    set.add(info);
                }

                AudioInfoList<NetFMSet> netFMSets = new AudioInfoList<>();
                netFMSets.addAll(sets.values());
                fmCommand.setNetFMSets(netFMSets);

                // infos is non-empty at this point, so at least one set with at least one episode
                // exists. The prompt names the first episode of the first set and shows the album.
                NetFMSet netFMSet = netFMSets.get(0);
                NetFMInfo netFMInfo = netFMSet.get(0);
                command.setRecommendOutput(getAudioRandomFeedback(netFMInfo.getTitle(), netFMSet.getAlbum(), true));
            } else {
                PlayNetFMCommand netFMCommand = new PlayNetFMCommand();
                command = netFMCommand;

                netFMCommand.setNetFMInfos(infos);

                NetFMInfo netFMInfo = infos.get(0);
                command.setRecommendOutput(getAudioRandomFeedback(netFMInfo.getTitle(), netFMInfo.getAlbum(), false));
            }

            command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
            return command;
        } else {
            ShowChatCommand command = new ShowChatCommand();
            command.setAnswer(context.getString(R.string.tips_audio_result_empty));
            return command;
        }
    }

    /**
     * Uses the same filtering as parseNetFM, but the anchor name becomes the subtitle and there is
     * no grouping. The prompt uses the first station's name with no album.
     */
    private Command parseRadio(JSONObject response) throws JSONException {
        JSONArray listItems = response.optJSONArray("listItems");
        if (listItems != null && listItems.length() > 0) {
            PlayRadioCommand radioCommand = new PlayRadioCommand();
            AudioInfoList<RadioInfo> infos = new AudioInfoList<>();
            radioCommand.setRadioList(infos);

            for (int i = 0; i < listItems.length(); i++) {
                JSONObject obj = listItems.getJSONObject(i);

                RadioInfo info = new RadioInfo();

                try {
                    JSONObject audio = obj.getJSONObject("audio");
                    JSONObject stream = audio.getJSONObject("stream");
                    String url = stream.getString("url");
                    info.setPlayUrl(url);

                    JSONObject image = obj.getJSONObject("image");
                    JSONArray array = image.getJSONArray("sources");
                    image = array.getJSONObject(0);
                    info.setImageUrl(image.getString("url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject selfData = obj.optJSONObject("selfData");
                if (selfData != null) {
                    try {
                        info.setTitle(selfData.getString("sShowName"));
                        info.setSubTitle(selfData.getString("sAnchor"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    if (!TextUtils.isEmpty(info.getPlayUrl())) {
                        infos.add(info);
                    }
                }
            }

            if (infos.size() == 0) {
                ShowChatCommand chatCommand = new ShowChatCommand();
                chatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                return chatCommand;
            }

            radioCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
            // Passing an empty album makes getAudioRandomFeedback bracket the station name alone.
            radioCommand.setRecommendOutput(getAudioRandomFeedback(infos.get(0).getTitle(), "", false));

            return radioCommand;
        } else {
            ShowChatCommand command = new ShowChatCommand();
            command.setAnswer(context.getString(R.string.tips_audio_result_empty));
            return command;
        }
    }

    /**
     * Builds a bracketed title and fills it into a random feedback string. Example: name "第3集" and
     * album "《Tales》" give 《Tales》第3集, because marks are cleared before the new brackets are
     * added. A plain name with no album gives 《name》.
     */
    private String getAudioRandomFeedback(String name, String album, boolean isShowAlbum) {
        name = clearMarks(name);
        album = clearMarks(album);

        String temp;
        // An episode-style name alone tells the listener little, so the album goes in front of it
        // whenever an album exists; the isShowAlbum flag only matters for other names.
        if (isSubtitle(name) && !TextUtils.isEmpty(album)) { //第几集
            temp = "《" + album + "》" + name;
        } else if (isShowAlbum && !TextUtils.isEmpty(album)) {
            temp = "《" + album + "》";
        } else {
            temp = "《" + name + "》";
        }

        // Each of the five feedback strings is equally likely on each call.
        int index = new Random().nextInt(fmFeedbacks.length);
        int tip = fmFeedbacks[index];
        return context.getString(tip, temp);
    }

    /**
     * Tests whether a name reads like an ordinal episode label: the character 第, at least one
     * digit, then either the end of the string or one of 章, 集, 回, 卷, 节. Example: "第12集" is true,
     * "第12天" is false, and "第" alone is false. What counts as a digit is whatever
     * NumberUtil.isNumber accepts.
     */
    public static boolean isSubtitle(String name) {
        if (name == null || name.length() < 2 || name.charAt(0) != '第') {
            return false;
        }

        if (!NumberUtil.isNumber(name.charAt(1))) {
            return false;
        }

        // index ends at the first non-digit after position 1. For "第12集", index is 3, pointing at
        // 集.
        int index = 2;
        for (int i = 2; i < name.length(); i++) {
            if (NumberUtil.isNumber(name.charAt(i))) {
                index++;
            } else {
                break;
            }
        }

        // A name made only of 第 and digits counts as a label; this check also keeps the charAt
        // call below within range.
        if (index == name.length()) {
            return true;
        }

        char tag = name.charAt(index);
        if (tag == '章' || tag == '集' || tag == '回' || tag == '卷' || tag == '节') {
            return true;
        }

        return false;
    }

    /**
     * "tell" and "next" build a joke list from items that have an audio stream; other operations
     * go to parseMediaCtrl. tips fills in the spoken output when the result has none.
     */
    private Command parseJoke(String tips, JSONObject response, String op, JSONArray slots) throws JSONException {
        Command command;

        switch(op) {
            case "tell":
            case "next":
                JSONArray listItems = response.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayJokeCommand jokeCommand = new PlayJokeCommand();
                    command = jokeCommand;
                    AudioInfoList<JokeInfo> infos = new AudioInfoList<>();
                    jokeCommand.setJokeInfos(infos);

                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject obj = listItems.getJSONObject(i);

                        JokeInfo info = new JokeInfo();

                        // An item with no audio stream is skipped before any text is read from it.
                        try {
                            JSONObject audio = obj.getJSONObject("audio");
                            JSONObject stream = audio.getJSONObject("stream");
                            String url = stream.getString("url");
                            info.setPlayUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        // getString throws when an item lacks "textContent", and that fails the
                        // whole parse into UnknownCommand.
                        info.setContent(listItems.getJSONObject(i).getString("textContent"));
                        info.setTitle("笑话");
                        // The icon is a local resource URI in this app's package, since joke items
                        // carry no image of their own.
                        info.setImageUrl("android.resource://" + context.getPackageName() + "/mipmap/joke_icon");

                        if (!TextUtils.isEmpty(info.getPlayUrl())) {
                            infos.add(info);
                        }
                    }

                    jokeCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                } else {
                    command = new UnknownCommand();
                }
                break;
            default:
                command = parseMediaCtrl(op, slots);
                break;
        }

        // For both the joke list and a media control, tips becomes the spoken output only if
        // nothing was set already.
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(tips);
        }

        return command;
    }

    /**
     * Items with an empty audio URL are not played; their text is remembered instead. If no item
     * is playable, the last such text becomes a chat reply, which is empty when none had text.
     * Other operations return parseMediaCtrl directly.
     */
    private Command parseSound(String tips, JSONObject response, String op, JSONArray slots) throws JSONException {
        Command command = null;

        switch(op) {
            case "search_sound":
            case "search_lastsound":
                JSONArray listItems = response.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlaySoundCommand soundCommand = new PlaySoundCommand();
                    AudioInfoList<SoundInfo> infos = new AudioInfoList<>();
                    soundCommand.setAudioList(infos);
                    String chat = "";

                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject obj = listItems.getJSONObject(i);

                        SoundInfo info = new SoundInfo();

                        try {
                            JSONObject audio = obj.getJSONObject("audio");
                            JSONObject stream = audio.getJSONObject("stream");
                            String url = stream.getString("url");
                            // An item without a URL is a text-only answer, so its text replaces
                            // any earlier one and the item is not added.
                            if (TextUtils.isEmpty(url)) {
                                chat = obj.getString("textContent");
                                continue;
                            }

                            info.setPlayUrl(url);
                            JSONObject image = obj.getJSONObject("image");
                            JSONArray array = image.getJSONArray("sources");
                            image = array.getJSONObject(0);
                            info.setImageUrl(image.getString("url"));
                            info.setTitle(obj.getString("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        if (!TextUtils.isEmpty(info.getPlayUrl())) {
                            infos.add(info);
                        }
                    }

                    // This early return skips the tips fallback below, so the chat carries only
                    // its answer.
                    if (infos.size() <= 0) {
                        ShowChatCommand chatCommand = new ShowChatCommand();
                        chatCommand.setAnswer(chat);
                        return chatCommand;
                    } else {
                        soundCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                        command = soundCommand;
                    }
                } else {
                    command = new UnknownCommand();
                }
                break;
            default:
                return parseMediaCtrl(op, slots);
        }

        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(tips);
        }

        return command;
    }

    /**
     * Image data is optional per item, but the audio stream and the "newsFrom" field are required,
     * and items missing them are skipped. "title" and "textContent" are read with getString, so
     * their absence aborts the parse.
     */
    private Command parseNews(String tips, JSONObject response, String op, JSONArray slots) throws JSONException {
        Command command = null;

        switch(op) {
            case "search":
            case "playmore":
                JSONArray listItems = response.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayNewsCommand newsCommand = new PlayNewsCommand();
                    command = newsCommand;
                    AudioInfoList<NewsInfo> infos = new AudioInfoList<>();
                    newsCommand.setNewsInfos(infos);

                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject obj = listItems.getJSONObject(i);

                        NewsInfo info = new NewsInfo();

                        // Image failures are only logged, so a news item without a picture can
                        // still be played.
                        try {
                            JSONObject image = obj.getJSONObject("image");

                            JSONArray array = image.getJSONArray("sources");
                            image = array.getJSONObject(0);
                            info.setImageUrl(image.getString("url"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        try {
                            JSONObject audio = obj.getJSONObject("audio");
                            JSONObject stream = audio.getJSONObject("stream");
                            String url = stream.getString("url");
                            info.setPlayUrl(url);

                            JSONObject selfData = obj.getJSONObject("selfData");
                            info.setNewsFrom(selfData.getString("newsFrom"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        info.setTitle(obj.getString("title"));
                        String textContent = obj.getString("textContent");
                        info.setContent(textContent);

                        if (!TextUtils.isEmpty(info.getPlayUrl())) {
                            infos.add(info);
                        }
                    }

                    newsCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                } else {
                    ShowChatCommand showChatCommand = new ShowChatCommand();
                    showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                    command = showChatCommand;
                }
                break;
            default:
                return parseMediaCtrl(op, slots);
        }

        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(tips);
        }

        return command;
    }

    /**
     * Reads the translated text from the first list item. In every case, including the
     * UnknownCommand for other operations, the spoken output ends up as tips.
     */
    private Command parseTranslate(String tips, JSONObject response, String op) throws JSONException {
        Command command = null;

        switch (op) {
            case "translate":
            case "CancelTranslation":
            case "English2Chinese":
            case "Chinese2English":
                JSONArray listItems = response.optJSONArray("listItems");

                if (listItems != null && listItems.length() > 0) {
                    JSONObject data = listItems.getJSONObject(0);
                    ShowChatCommand cmd = new ShowChatCommand();
                    cmd.setAnswer(data.optString("textContent"));
                    cmd.setRecommendOutput(cmd.getAnswer());
                    command = cmd;
                } else {
                    command = new UnknownCommand();
                }
                break;
            default:
                command = new UnknownCommand();
                break;
        }

        command.setRecommendOutput(tips);

        return command;
    }

    /**
     * Dispatches the native-app service by operation. A "call" without slots opens a two-step
     * call, which adjustMultiStepCommand finishes on the next query. For "navigation" the returned
     * command comes from parseAppRun. Unlisted operations give UnknownCommand.
     */
    private Command parseNativeApp(String query, String tips, JSONObject response, String op, JSONArray slots) throws JSONException {
        Command command = null;

        switch(op) {
            case "run":
            case "run_sys_settings":
                command = parseAppRun(query, op, slots);
                break;
            // With slots present, the call goes through parsePhoneCall, where the "call" case
            // handles permission and contact lookup.
            case "call":
                if(slots != null && slots.length() != 0) {
                    command = parsePhoneCall(tips, response, op, slots);
                } else {
                    PhoneCallCommand call = new PhoneCallCommand();
                    call.setRecommendOutput(context.getString(R.string.call_tips));
                    call.setNeedContinueListening(true);
                    command = call;
                }
                break;
            case "navigation":
                parseNavigation(query, op, slots);
                command = parseAppRun(query, op, slots);
                break;
        }

        return command == null ? new UnknownCommand() : command;
    }

    /**
     * Launching an app is refused while the screen is off or locked. On API levels above 28 it is
     * also refused when this app is not in the foreground, matching the background-launch limit of
     * those Android versions. Only the first app-name or settings-page slot is used.
     */
    private Command parseAppRun(String query, String op, JSONArray slots) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        boolean isScreenOn = powerManager.isInteractive();
        boolean isLocked = keyguardManager.isKeyguardLocked();
        if(!isScreenOn || isLocked) {
            return new ShowChatCommand(context.getString(R.string.app_backstage_tips));
        }

        if (Build.VERSION.SDK_INT > 28) {// 启动应用程序的条件为：APP启动时候处于前台
            if(isBackground(context)) {
                return new ShowChatCommand(context.getString(R.string.app_backstage_tips));
            }
        }

        Command command = null;

        try {
            // A malformed slot is logged and ends the search, leaving command null, which becomes
            // UnknownCommand.
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                String name = slot.optString("name");
                if ("app_name".equals(name) || "sys_setting_pages".equals(name)) {
                    String appName = slot.getJSONArray("values").getJSONObject(0).optString("original_text");
                    // Spaces are removed from the spoken name before lookup, so "my app" becomes
                    // "myapp".
                    appName = appName.replaceAll(" ", "");
                    command = new LaunchAppCommand(appName, null);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command == null ? new UnknownCommand() : command;
    }

    /**
     * "open_address_book" launches the contacts app by name after the same screen and foreground
     * checks as parseAppRun. Call operations need the contacts permission. The first slot naming a
     * contact or a number decides the result, and no slots at all start a two-step call.
     */
    private Command parsePhoneCall(String tips, JSONObject response, String op, JSONArray slots) throws JSONException {
        Command command = null;

        switch (op) {
            case "open_address_book":
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                boolean isScreenOn = powerManager.isInteractive();
                boolean isLocked = keyguardManager.isKeyguardLocked();
                if (!isScreenOn || isLocked) {
                    return new ShowChatCommand(context.getString(R.string.app_backstage_tips));
                }

                if (Build.VERSION.SDK_INT > 28) {// 启动应用程序的条件为：APP启动时候处于前台
                    if (isBackground(context)) {
                        return new ShowChatCommand(context.getString(R.string.app_backstage_tips));
                    }
                }
                // The app is named by its display text, not by a package, and LaunchAppCommand
                // resolves it.
                command = new LaunchAppCommand("通讯录", null);

                break;
            case "make_a_phone_call":
            case "call":
                boolean hasPermission = HiPermission.create(context).checkPermission(context, Manifest.permission.READ_CONTACTS);
                if(!hasPermission) {
                    PhoneCallCommand call = new PhoneCallCommand();
                    call.setRecommendOutput(context.getString(R.string.contacts_permission));
                    // The permission message ends the exchange, so the call flow does not keep
                    // listening.
                    call.setNeedContinueListening(false);
                    return call;
                }

                // Slots with other names are passed over; if none is a contact name or a number,
                // command stays null and becomes UnknownCommand.
                if (slots != null && slots.length() != 0) {
                    for (int i = 0; i < slots.length(); i++) {
                        JSONObject slot = slots.getJSONObject(i);
                        String name = slot.optString("name");

                        if ("contact_name".equals(name)) {
                            command = getPhoneCallCommand(slot.getJSONArray("values").getJSONObject(0).optString("text"));
                            break;
                        } else if ("phone_num".equals(name)) {
                            String number = slot.getJSONArray("values").getJSONObject(0).optString("text");
                            ArrayList<String> numbers = new ArrayList<>();
                            numbers.add(number);
                            // A spoken number becomes a contact whose id and name are both the
                            // number itself, so the call screen shows the digits.
                            ContactInfo contactInfo = new ContactInfo(number, number, numbers);
                            ArrayList<ContactInfo> contactInfos = new ArrayList<>();
                            contactInfos.add(contactInfo);
                            PhoneCallCommand cmd = new PhoneCallCommand();

                            cmd.setContacts(contactInfos);
                            cmd.setName(number);
                            cmd.setRecommendOutput(context.getString(R.string.make_phone_call_to, number));
                            cmd.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                            command = cmd;
                            break;
                        }
                    }
                } else {
                    // With no slots, the user is asked who to call and listening continues; the
                    // next query is routed through adjustMultiStepCommand.
                    PhoneCallCommand call = new PhoneCallCommand();
                    call.setRecommendOutput(context.getString(R.string.call_tips));
                    call.setNeedContinueListening(true);
                    command = call;
                }

                break;
        }

        return command == null ? new UnknownCommand() : command;
    }

    /**
     * Looks the name up by plain pinyin and, if nothing matches, by tone-sensitive pinyin.
     * Contacts without any non-empty number are dropped. Returns a chat reply when no contact
     * matches or none has a number; otherwise a PhoneCallCommand that runs after TTS.
     */
    private Command getPhoneCallCommand(String name) {
        // Matching on pinyin lets a spoken name find a contact written with different characters
        // that sound the same; the tone-sensitive retry runs only when the plain search finds
        // nothing.
        List<Contact> list = ContactManager.getInstance().getContacts(PinyinUtils.hanzi2pinyin(name));
        if (list == null || list.size() == 0) {
            list = ContactManager.getInstance().getContactsToneSensitive(PinyinUtils.hanzi2pinyinToneSensitive(name));
        }

        if (list == null || list.size() == 0) {
            ShowChatCommand cmd = new ShowChatCommand();
            cmd.setAnswer(context.getString(R.string.contact_not_found));
            return cmd;
        } else {
            PhoneCallCommand cmd = new PhoneCallCommand();

            cmd.setName(name);

            ArrayList<ContactInfo> infos = new ArrayList<>();
            // Empty number strings are removed per contact, and a contact left with no numbers is
            // omitted from the list.
            for (Contact contact : list) {
                List<String> numbers0 = contact.getNumbers();
                ArrayList<String> numbers1 = new ArrayList<>();

                if (numbers0 != null && numbers0.size() > 0) {
                    for (String number : numbers0) {
                        if (!TextUtils.isEmpty(number)) {
                            numbers1.add(number);
                        }
                    }
                    if (numbers1.size() > 0) {
                        ContactInfo info = new ContactInfo(contact.getId(), contact.getName(), numbers1);
                        infos.add(info);
                    }
                }
            }

            if (infos.size() != 0) {
                cmd.setContacts(infos);
            }

            // Example: two matching contacts with numbers give the multiple-contact prompt
            // formatted with 2. One contact gives the call prompt with that contact's stored name
            // rather than the spoken name.
            if (infos.size() > 1) {
                cmd.setRecommendOutput(context.getString(R.string.found_multiple_contact, infos.size()));
            } else if (infos.size() == 0) { //联系人找到但是没有电话号码
                ShowChatCommand showChatCommand = new ShowChatCommand();
                showChatCommand.setAnswer(context.getString(R.string.contact_have_no_phone_number));
                return showChatCommand;
            } else {
                cmd.setRecommendOutput(context.getString(R.string.make_phone_call_to, infos.get(0).getName()));
            }

            cmd.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
            return cmd;
        }

    }

    /**
     * Takes the first list item with non-empty text as the shown answer. The spoken output is then
     * set to tips, replacing the copy of that text.
     */
    private Command parseCommonAsk(String tips, JSONObject response) throws JSONException {
        Command command = null;

        if (response != null) {
            JSONArray listItems = response.optJSONArray("listItems");
            if (listItems != null) {
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject data = listItems.getJSONObject(i);
                    String text = data.optString("textContent");
                    if (!TextUtils.isEmpty(text)) {
                        ShowChatCommand chatCommand = new ShowChatCommand();
                        chatCommand.setAnswer(text);
                        chatCommand.setRecommendOutput(text);
                        command = chatCommand;
                        break;
                    }
                }
            }
        }

        if (command == null) {
            command = new UnknownCommand();
        }

        // With no usable list item, the UnknownCommand still carries the service's spoken reply.
        command.setRecommendOutput(tips);

        return command;
    }

    /**
     * Volume and device operations produce a DeviceControlCommand; restart and sleep return null
     * and so become UnknownCommand; all other operations go to parseMediaCtrl.
     */
    private Command parseCtrl(String tips, String op, JSONArray template, JSONArray slots) throws JSONException {
        DeviceControlCommand command = null;

        switch(op) {
            case "device_restart":
            case "device_sleep":
                return null;
            case "mute":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.MUTE);
                break;
            case "unmute":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.UNMUTE);
                break;
            case "turn_up":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.VOLUME_UP);
                break;
            case "turn_down":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.VOLUME_DOWN);
                break;
            case "turn_volume_to":
                try {
                    command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);

                    // The target volume sits in a JSON string inside the first template's
                    // "strData", so it is parsed a second time. Any missing piece returns null.
                    JSONObject json = template.getJSONObject(0);
                    String strData = json.getString("strData");
                    JSONObject obj = new JSONObject(strData);
                    int volume = obj.getInt("curVolume");
                    command.setVolume(volume);
                } catch(JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                break;
            // Fixed levels on the same scale as SET_VOLUME: 100 for maximum, 0 for minimum and 50
            // for middle.
            case "turn_up_max":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                command.setVolume(100);
                break;
            case "turn_down_min":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                command.setVolume(0);
                break;
            case "turn_mid":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                command.setVolume(50);
                break;
            default:
                return parseMediaCtrl(op, slots);
        }

        return command;
    }

    /**
     * Maps a playback operation name to a MediaControlCommand. Rewind and fast-forward read an
     * amount from slots, and "index_v2" seeks to a numbered item. Unknown operations, and an item
     * number that is missing or not positive, give UnknownCommand.
     */
    private Command parseMediaCtrl(String op, JSONArray slots) throws JSONException {
        Command command = null;

        switch (op) {
            case "resume":
            case "play":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY);
                break;
            case "pause":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE);
                break;
            case "stop":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP);
                break;
            case "previous":
            case "prev":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PRE_ITEM);
                break;
            case "next":
            case "playmore":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_ITEM);
                break;
            case "fast_reverse":
                command = getMediaCtrlCommandWithValue(MediaControlCommand.MediaControl.REWIND, slots);
                break;
            case "fast_forward":
                command = getMediaCtrlCommandWithValue(MediaControlCommand.MediaControl.FASTFORWARD, slots);
                break;
            case "replay":
            case "replay_present":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.REPLAY);
                break;
            case "replay_all":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.REPLAY_ALL);
                break;
            case "ctrl_shuffle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_RANDOM);
                break;
            case "ctrl_single_cycle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SINGLE_CYCLE);
                break;
            case "ctrl_break_cycle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_BREAK_CYCLE);
                break;
            case "ctrl_list_cycle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_LIST_CYCLE);
                break;
            case "ctrl_sequential":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SEQUENTIAL);
                break;
            case "search_cur_song":
            case "query_cur_play":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.QUERY_CURRENT_PLAY);
                break;
            case "pay":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.BUY);
                break;
            // The favourites list starts after the fixed prompt has been spoken.
            case "play_favorite":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY_FAVORITE);
                command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                command.setRecommendOutput(context.getString(R.string.media_control_play_collection));
                break;
            // number stays -1 until an "index_ordinal" slot parses; the first slot that parses
            // ends the search.
            case "index_v2":
                int number = -1;

                for (int i = 0; i < slots.length(); i++) {
                    JSONObject slot = slots.getJSONObject(i);

                    String name = slot.optString("name");
                    if ("index_ordinal".equals(name)) {
                        String num = slot.getJSONArray("values").getJSONObject(0).optString("ordinal");

                        try {
                            // The ordinal value loses its first and last character and the rest is
                            // parsed as an integer; a four-character value such as x12y gives 12.
                            // A parse failure moves on to the next slot.
                            number = Integer.parseInt(num.substring(1, num.length() - 1));
                            break;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (number > 0) {
                    command = new MediaControlCommand(MediaControlCommand.MediaControl.SEEK_ITEM, number);
                } else {
                    command = new UnknownCommand();
                }
                break;
            default:
                command = new UnknownCommand();
                break;
        }

        return command;
    }

    /**
     * Reads a "duration" slot for a relative jump or a "time_point" slot for an absolute seek, and
     * converts the amount to seconds. The first value that parses wins. With no usable slot it
     * returns the given control with 15.
     */
    private Command getMediaCtrlCommandWithValue(MediaControlCommand.MediaControl ctrl, JSONArray slots) throws JSONException {
        if (slots != null) {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);

                String name = slot.optString("name");

                // Several values in one slot are tried in turn; one with a bad unit or amount is
                // logged and the next is tried.
                if (name.equals("duration")) { //快进，快退
                    JSONArray values = slot.getJSONArray("values");

                    for (int j = 0; j < values.length(); j++) {
                        JSONObject value = values.getJSONObject(j);

                        try {
                            String uint = value.getString("unit");
                            int data = Integer.parseInt(value.getJSONObject("amount").getString("integer"));

                            // Unit 分 multiplies by 60 and 小时 by 3600; any other unit is taken as
                            // seconds. Example: amount 2 with unit 分 gives 120.
                            if ("分".equals(uint)) {
                                data *= 60;
                            } else if ("小时".equals(uint)) {
                                data *= 60 * 60;
                            }

                            return new MediaControlCommand(ctrl, data);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(name.equals("time_point")) { //跳到某个时刻
                    JSONArray values = slot.getJSONArray("values");

                    for (int j = 0; j < values.length(); j++) {
                        JSONObject value = values.getJSONObject(j);

                        try {
                            String uint = value.getString("unit");
                            int data = Integer.parseInt(value.getJSONObject("amount").getString("integer"));

                            if ("分".equals(uint)) {
                                data *= 60;
                            } else if ("小时".equals(uint)) {
                                data *= 60 * 60;
                            }

                            return new MediaControlCommand(MediaControlCommand.MediaControl.SEEK_TIME, data);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached when no slot gives a usable amount, so a plain rewind or fast-forward moves by
        // 15.
        return new MediaControlCommand(ctrl, 15);
    }

    /**
     * Only "cando" is handled; other operations return null and become UnknownCommand.
     */
    private Command parseHelp(String op) {
        HelpCommand command = null;

        switch (op) {
            case "cando":
                command = new HelpCommand(HelpCommand.HelpOperation.CAN_DO);
                break;
        }

        return command;
    }

    /**
     * Every field is read with getString or getJSONObject, so an item lacking any of them,
     * including the video and card-item arrays, aborts the parse into UnknownCommand.
     */
    private Command parseBaike(JSONObject response, JSONArray template) throws JSONException {
        JSONArray list = response.getJSONArray("listItems");
        JSONObject item = list.getJSONObject(0);
        BaikeInfo baike = new BaikeInfo();
        baike.setTitle(item.getString("title"));
        baike.setTextContent(item.getString("textContent"));

        JSONObject selfData = item.getJSONObject("selfData");
        baike.setImageUrl(selfData.getString("sPicUrl"));
        baike.setDetailUrl(selfData.getString("sPageUrl"));
        baike.setSource(selfData.getJSONObject("stSource").getString("sName"));

        JSONObject selfVedio = selfData.getJSONObject("stBaikeVideo");
        JSONArray videos = selfVedio.getJSONArray("vBaikeVideo");
        ArrayList<BaikeInfo.BaikeVideo> vedios = new ArrayList<>();

        for(int i = 0; i < videos.length(); i++) {
            JSONObject object = videos.getJSONObject(i);
            BaikeInfo.BaikeVideo vedio = new BaikeInfo.BaikeVideo();
            vedio.setTiltle(object.getString("sTitle"));
            vedio.setDuration(object.getString("sDuration"));
            vedio.setCover(object.getString("sCover"));
            vedio.setUrl(object.getString("sUrl"));
            vedios.add(vedio);
        }
        baike.setVideos(vedios);

        // LinkedHashMap keeps the label order of the card items; a repeated label keeps its first
        // position but takes the last value.
        JSONArray vCardItems = selfData.getJSONArray("vCardItems");
        Map<String, String> attributes = new LinkedHashMap<>();
        for(int i = 0; i < vCardItems.length(); i++) {
            JSONObject object = vCardItems.getJSONObject(i);
            attributes.put(object.getString("sLabel"), object.getString("sValue"));
        }

        baike.setAttributes(attributes);

        ShowCardCommand<BaikeInfo> command = new ShowCardCommand<>(baike);
        command.setRecommendOutput(baike.getTextContent());

        return command;
    }

    /**
     * The structured astrology data arrives as a JSON string inside "sJsonData" and is parsed
     * again. Detail, match and fortune operations each fill a different card type; other
     * operations, or a fortune of type 明日运势, return null. An empty string falls back to the item's
     * text as chat.
     */
    private Command parseAstro(String op, JSONObject response) throws JSONException {
        Command command;

        ShowCardCommand showCardCommand = new ShowCardCommand();
        command = showCardCommand;

        JSONArray listItems = response.getJSONArray("listItems");
        JSONObject obj = listItems.getJSONObject(0);
        JSONObject selfData = obj.getJSONObject("selfData");
        String json = selfData.getString("sJsonData");

        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObj = new JSONObject(json);
            showCardCommand.setRecommendOutput(obj.getString("textContent"));

            // These three operations all read the first entry of "vcAstroIntroduction"; the page
            // link comes from the outer selfData, not from the nested JSON.
            if ("search_info".equals(op) || "search_astro".equals(op) || "search_astrodate".equals(op)) {
                JSONArray array = jsonObj.getJSONArray("vcAstroIntroduction");
                jsonObj = array.getJSONObject(0);

                ConstellationDetailInfo constellation = new ConstellationDetailInfo();

                constellation.setName(jsonObj.getString("sAstroName"));
                constellation.setBirthdayRange(jsonObj.getString("sAstroBirthday"));
                constellation.setDescription(jsonObj.getString("sCharacter"));
                constellation.setLogo(jsonObj.getString("sLogo"));
                constellation.setMoreUrl(selfData.getString("sMoreUrl"));
                constellation.setSigns(jsonObj.optString("sAstroSigns"));
                constellation.setSymbolize(jsonObj.optString("sAstroSymbolize"));
                String bestMatchs = jsonObj.optString("sBestMatch");
                if(!TextUtils.isEmpty(bestMatchs)) {
                    // Best matches are split on the Chinese enumeration comma 、, so "A、B" gives
                    // the list [A, B].
                    constellation.setBestMatchs(Arrays.asList(bestMatchs.split("、")));
                }

                showCardCommand.setCardInfo(constellation);
            } else if ("search_fastfate".equals(op)) {
                JSONArray array = jsonObj.getJSONArray("vcMatchNode");
                jsonObj = array.getJSONObject(0);

                ConstellationMatchInfo constellation = new ConstellationMatchInfo();
                constellation.setName(jsonObj.getString("sAstroName"));
                constellation.setMatchName(jsonObj.getString("sMatchAstroName"));
                constellation.setDescription(jsonObj.getString("sMatchDesc"));
                constellation.setLogo(jsonObj.getString("sLogo"));
                constellation.setMatchLogo(jsonObj.getString("sMatchAstroLogo"));
                constellation.setMoreUrl(selfData.getString("sMoreUrl"));
                constellation.setMatchLevel(jsonObj.getInt("iMatchLevel"));

                showCardCommand.setCardInfo(constellation);
            } else if ("search_scope".equals(op)) {
                ConstellationFortuneInfo constellation = new ConstellationFortuneInfo();

                String sFortuneType = jsonObj.getString("sFortuneType");
                // The fortune card reads its fields from the top level of the nested JSON; only a
                // fortune type other than 明日运势 builds it.
                if (!"明日运势".equals(sFortuneType)) {
                    constellation.setName(jsonObj.getString("sAstroName"));
                    constellation.setFortuneLevel(jsonObj.getInt("iFortuneLevel"));
                    constellation.setDescription(jsonObj.getString("sFortuneDesc"));
                    constellation.setLogo(jsonObj.getString("sLogo"));
                    constellation.setMoreUrl(selfData.getString("sMoreUrl"));

                    showCardCommand.setCardInfo(constellation);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return new ShowChatCommand(obj.getString("textContent"));
        }

        return command;
    }

    /**
     * Answers with the tips text only; op and response are not read.
     */
    private Command parseTrailer(String op, String tips, JSONObject response) throws JSONException {
        return new ShowChatCommand(tips);
    }

    /**
     * Removes every bracket mark listed in marks. Example: "《A》【B】" becomes "AB". Null and empty
     * strings come back unchanged.
     */
    public static String clearMarks(String text) {
        if(TextUtils.isEmpty(text)) {
            return text;
        }

        for(String mark : marks) {
            text = text.replaceAll(mark, "");
        }

        return text;
    }

    /**
     * Finds this app's process among the running ones and reports background unless its importance
     * is exactly foreground. If the process is not listed, it reports foreground by returning
     * false.
     */
    private boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                // Any importance other than IMPORTANCE_FOREGROUND, for example a visible-only or
                // service process, counts as background here.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
