/*
 * Holds every HUD, chat and scoreboard setting as public fields that Gson maps to and from JSON.
 * load reads oml-interface.json from the Fabric config directory, and validate clamps ranges and
 * replaces nulls; any read failure yields a fresh default config. Each part's placement lives in
 * an EnumMap that get fills lazily from defaults, and orientation is worked out once and then
 * stored on the placement. The chat width and line accessors depend on that orientation, and save
 * hands the object to HudProfiles.
 */
package dev.raldanix.omlinterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class HudConfig {
    /**
     * A shared Gson instance with pretty printing, visible to the whole package.
     */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved again on every call, against the Fabric loader's config directory.
     */
    private static Path file(){return FabricLoader.getInstance().getConfigDir().resolve("oml-interface.json");}
    /**
     * next steps through the constants in declared order and wraps from HIDDEN back to CUSTOM. The
     * other next methods in this class cycle the same way.
     */
    public enum Mode { CUSTOM, VANILLA, HIDDEN; public Mode next(){return values()[(ordinal()+1)%values().length];} }
    public enum Orientation { HORIZONTAL("Horizontal"), VERTICAL("Vertical"); public final String label; Orientation(String l){label=l;} }
    public static final class Placement {
        public Mode mode = Mode.CUSTOM;
        /**
         * validate keeps ax and ay within 0..1, x and y within ±4000, scale within .5..2.5,
         * rotation within 0..360 and opacity within 0..1. A null orientation is filled in by the
         * first orientation() call.
         */
        public double ax,ay,x,y; public boolean responsivePosition; public float scale=1,rotation=0,opacity=1; public boolean compact=false; public Orientation orientation;
        public Placement(){} public Placement compact(){compact=true;return this;}
        /**
         * Only this anchored constructor sets responsivePosition. The no-arg constructor, which
         * Gson uses, leaves it false.
         */
        public Placement(double ax,double ay,double x,double y){this.ax=ax;this.ay=ay;this.x=x;this.y=y;responsivePosition=true;}
    }
    public boolean enabled=true, verticalHotbar=true, smoothFont=true, showScoreNumbers=false, showCoordinates=false;
    public boolean chatAlwaysVisible=false, chatShadow=false;
    public int chatWidth=280, chatLines=8, chatFadeSeconds=16;
    public enum ChatFilter {
        PARTY("Party only", "PARTY"), WHISPERS("Whispers only", "WHISPERS"), BOTH("Party + whispers", "PARTY + WHISPERS"),
        GLOBAL("Global only", "GLOBAL"), DISCORD("Discord only", "DISCORD"), SYSTEM("System only", "SYSTEM"),
        TWITCH("Twitch only", "TWITCH"), ALL("All channels", "ALL CHANNELS"), CUSTOM("Custom selection", "CUSTOM");
        public final String label,heading; ChatFilter(String l,String h){label=l;heading=h;} public ChatFilter next(){return values()[(ordinal()+1)%values().length];}
    }
    public ChatFilter secondaryFilter=ChatFilter.BOTH;
    /**
     * secondaryChatChannels has no initializer, so it is null until channels() builds it from
     * secondaryFilter.
     */
    public Set<ChatRouting.Kind> mainChatChannels=EnumSet.allOf(ChatRouting.Kind.class), secondaryChatChannels;
    /**
     * Fills either set if it is null and drops any null entries. It returns the stored set itself,
     * so edits made by a caller are kept.
     */
    public Set<ChatRouting.Kind> channels(boolean secondary){if(mainChatChannels==null)mainChatChannels=EnumSet.allOf(ChatRouting.Kind.class);if(secondaryChatChannels==null)secondaryChatChannels=ChatRouting.preset(secondaryFilter==null?ChatFilter.BOTH:secondaryFilter);mainChatChannels.remove(null);secondaryChatChannels.remove(null);return secondary?secondaryChatChannels:mainChatChannels;}
    /**
     * Overwrites the secondary channel set with the preset's set, so any earlier per-channel
     * choices are replaced.
     */
    public void chatPreset(ChatFilter preset){secondaryFilter=preset;secondaryChatChannels=ChatRouting.preset(preset);}
    public int secondaryChatWidth=240, secondaryChatLines=5; public boolean secondaryChatEnabled=false, secondaryChatAlwaysVisible=false, separateFilteredMessages=true;
    public String partyPrefixes="", whisperPrefixes="";
    public Set<String> hiddenEffects=new HashSet<>();
    public enum BoardSource { SERVER, COMBINED, CUSTOM; public BoardSource next(){return values()[(ordinal()+1)%values().length];} }
    public BoardSource boardSource=BoardSource.SERVER;
    public String customBoardTitle="{server}";
    public List<BoardLine> customBoardLines=new ArrayList<>();
    public Map<String,String> boardVariables=new LinkedHashMap<>();
    public boolean boardHeader=true;
    public boolean boardSplit=false; public int boardSplitAfter=0;
    /**
     * validate keeps boardHeaderPanel and every boardServerPanels value within 1..2, and drops
     * entries with negative keys.
     */
    public int boardHeaderPanel=1; public Map<Integer,Integer> boardServerPanels=new LinkedHashMap<>();
    public BoardStyle boardStyle=new BoardStyle();
    public static final class BoardStyle {
        public boolean showBackground=true, showBorder=true, autoWidth=true, smoothFont=false, shadow=true, themeAccents=false;
        public int width=150, padding=5, lineGap=2, radius=0;
        public int horizontalWidth=480, horizontalHeight=100, horizontalColumns=4;
        public int compactHorizontalWidth=300, compactHorizontalHeight=76, compactHorizontalColumns=3;
        public int horizontalWidth(boolean compact){return compact?compactHorizontalWidth:horizontalWidth;}
        public int horizontalHeight(boolean compact){return compact?compactHorizontalHeight:horizontalHeight;}
        public int horizontalColumns(boolean compact){return compact?compactHorizontalColumns:horizontalColumns;}
        public String background="000000", border="FFFFFF", text="FFFFFF", separator="FFFFFF"; // alpha is independent
        public int backgroundAlpha=136, borderAlpha=102, textAlpha=255, separatorAlpha=140;
        /**
         * Clamps sizes to fixed ranges; compact height may go down to 30, while the normal minimum
         * is 40. Alphas are kept within 0..255 because they are stored apart from the hex strings.
         * Null colors are reset to their defaults.
         */
        public void validate(){compactHorizontalWidth=Math.clamp(compactHorizontalWidth,120,1200);compactHorizontalHeight=Math.clamp(compactHorizontalHeight,30,500);compactHorizontalColumns=Math.clamp(compactHorizontalColumns,1,8);horizontalWidth=Math.clamp(horizontalWidth,120,1200);horizontalHeight=Math.clamp(horizontalHeight,40,500);horizontalColumns=Math.clamp(horizontalColumns,1,8);width=Math.clamp(width,40,800);padding=Math.clamp(padding,0,32);lineGap=Math.clamp(lineGap,0,20);radius=Math.clamp(radius,0,16);backgroundAlpha=Math.clamp(backgroundAlpha,0,255);borderAlpha=Math.clamp(borderAlpha,0,255);textAlpha=Math.clamp(textAlpha,0,255);separatorAlpha=Math.clamp(separatorAlpha,0,255);if(background==null)background="000000";if(border==null)border="FFFFFF";if(text==null)text="FFFFFF";if(separator==null)separator="FFFFFF";}
    }
    public static final class BoardLine {
        public enum Source { TEXT, SCOREBOARD_INDEX, SCOREBOARD_MATCH, SCOREBOARD_TITLE, SCOREBOARD_STARTS_WITH, SCOREBOARD_REGEX, SEPARATOR; public Source next(){return values()[(ordinal()+1)%values().length];} }
        public enum Flow { AUTO, TITLE, SECTION, ITEM, BREAK; public Flow next(){return values()[(ordinal()+1)%values().length];} }
        public Flow horizontalFlow=Flow.AUTO;
        public Source source=Source.TEXT; public String name="Line", template="Session  {session}", match="", color=""; public int index=1, panel=0; public float scale=1f; public boolean enabled=true,bold=false,shadow=true, centered=false;
        public BoardLine(){} public BoardLine(String text){template=text;}
    }
    public float panelOpacity=.90f;
    public enum ColorMotion { SOLID, GRADIENT, RAINBOW, WAVE; public ColorMotion next(){return values()[(ordinal()+1)%values().length];} }
    public ColorMotion colorMotion=ColorMotion.GRADIENT; public float animationSpeed=1f;
    public boolean animatedText=false, preserveServerColors=true;
    public String accent="A98BFF", secondary="5CE5D5", background="1B202D", serverLabel="{server}", crosshair="PLUS";
    /**
     * Holds one placement per HudPart. The constructor fills it through resetLayout.
     */
    public EnumMap<HudPart,Placement> parts = new EnumMap<>(HudPart.class);

    public HudConfig(){resetLayout();}

    /**
     * A missing part gets its default placement stored on demand, so callers never receive null.
     */
    public Placement get(HudPart p){return parts.computeIfAbsent(p, HudConfig::defaults);}
    /**
     * Once a placement has an orientation, later changes to verticalHotbar or compact no longer
     * affect it. If none is stored yet, one is derived from the part and saved on the placement.
     */
    public Orientation orientation(HudPart p){Placement v=get(p);if(v.orientation==null)v.orientation=switch(p){case HOTBAR->verticalHotbar?Orientation.VERTICAL:Orientation.HORIZONTAL;case SCOREBOARD,XP_LEVEL,HELD_ITEM,INFO->Orientation.VERTICAL;case POTIONS->v.compact?Orientation.HORIZONTAL:Orientation.VERTICAL;default->Orientation.HORIZONTAL;};return v.orientation;}
    public boolean vertical(HudPart p){return orientation(p)==Orientation.VERTICAL;}
    /**
     * Sets an explicit orientation, clears rotation and keeps the hotbar flag in step before
     * invalidating OmlInterface.HUD.
     */
    public void uprightLayout(HudPart p,Orientation direction){get(p).orientation=direction;get(p).rotation=0;if(p==HudPart.HOTBAR)verticalHotbar=direction==Orientation.VERTICAL;OmlInterface.HUD.invalidate();}
    /**
     * A vertical chat is narrowed to 60% with a floor of 100. For example, 280 becomes
     * round(168.0)=168.
     */
    public int chatWidth(boolean secondary){int width=secondary?secondaryChatWidth:chatWidth;return vertical(secondary?HudPart.CHAT_SECONDARY:HudPart.CHAT)?Math.max(100,Math.round(width*.6f)):width;}
    /**
     * A vertical chat shows 1.5 times the lines, rounded up and capped at 27. For example, 8 lines
     * become 12, and 18 lines become 27.
     */
    public int chatLines(boolean secondary){int lines=secondary?secondaryChatLines:chatLines;return vertical(secondary?HudPart.CHAT_SECONDARY:HudPart.CHAT)?Math.min(27,(int)Math.ceil(lines*1.5)):lines;}

    /**
     * The switch is exhaustive over HudPart, so adding a constant there requires a case here.
     */
    public static Placement defaults(HudPart p){return switch(p){
        case HOTBAR -> new Placement(0,.5,12,24);
        case SCOREBOARD -> new Placement(1,0,-14,56);
        case XP_LEVEL -> new Placement(1,1,-214,-64);
        case HELD_ITEM -> new Placement(.5,0,0,14);
        case INFO -> new Placement(0,0,14,14);
        case POTIONS -> new Placement(0,0,66,66).compact();
        case XP_BAR -> new Placement(1,1,-14,-64);
        case SCOREBOARD_SECONDARY -> new Placement(.5,1,0,0);
        case VITALS -> new Placement(1,1,-14,-12);
        case CHAT -> new Placement(0,1,66,-14);
        case CROSSHAIR -> new Placement(.5,.5,0,0);
        case ACTION_BAR -> new Placement(.5,1,0,-160);
        case TITLES -> new Placement(.5,.5,0,-54);
        case BOSS_BARS -> new Placement(.5,0,0,56);
        case CHAT_SECONDARY -> new Placement(1,.5,-14,16);
    };}
    /**
     * Replaces every placement with its default and makes the hotbar vertical again; other
     * settings are left alone.
     */
    public void resetLayout(){parts.clear(); for(HudPart p:HudPart.values())parts.put(p,defaults(p)); verticalHotbar=true;}
    /**
     * Starts from resetLayout and then overrides five parts. Because verticalHotbar is false, the
     * new hotbar placement resolves to horizontal on its first orientation() call.
     */
    public void dockLayout(){resetLayout();verticalHotbar=false;parts.put(HudPart.HOTBAR,new Placement(.5,1,0,-12));parts.put(HudPart.XP_BAR,new Placement(.5,1,26,-64));parts.put(HudPart.XP_LEVEL,new Placement(.5,1,-109,-64));parts.put(HudPart.VITALS,new Placement(1,0,-14,14));parts.put(HudPart.CHAT,new Placement(0,1,14,-116));}
    /**
     * Four palettes of accent, secondary and background. floorMod maps any index onto one of them:
     * theme(5) gives index 1 and theme(-1) gives index 3.
     */
    public void theme(int i){String[][] c={{"A98BFF","5CE5D5","1B202D"},{"4EDDA2","A6F0E7","1B2827"},{"63B9FF","B09DFF","1C2430"},{"FFAF63","FFD9A0","292421"}}; var t=c[Math.floorMod(i,c.length)];accent=t[0];secondary=t[1];background=t[2];}
    /**
     * Strips "#", keeps only the low 24 bits and forces full alpha, so "#5CE5D5" becomes
     * 0xFF5CE5D5. A null or non-hex value returns fb.
     */
    public static int color(String v,int fb){try{return 0xff000000|(Integer.parseUnsignedInt(v.replace("#",""),16)&0xffffff);}catch(Exception e){return fb;}}
    /**
     * panelColor's alpha comes from panelOpacity: .90×255 = 229.5, truncated to 229 (0xE5), which
     * gives 0xE51B202D by default.
     */
    public int accentColor(){return Ui.themeColor(0);} public int secondaryColor(){return Ui.themeColor(1);} public int panelColor(){return ((int)(panelOpacity*255)<<24)|(color(background,0xff1b202d)&0xffffff);}

    public static HudConfig load(){return load(file());}
    /**
     * A missing file gives defaults without touching the disk. Unparsable JSON, or content that
     * Gson reads as null, is logged and replaced by defaults while the file stays as it was.
     */
    static HudConfig load(Path file){ if(!Files.exists(file))return new HudConfig(); try{HudConfig c=GSON.fromJson(Files.readString(file),HudConfig.class);if(c==null)throw new IllegalStateException("Empty configuration");c.validate();return c;}catch(Exception e){OmlInterface.LOGGER.warn("Could not read HUD configuration; using defaults. Original file retained.",e);return new HudConfig();}}
    public void validate(){
        if(parts==null)parts=new EnumMap<>(HudPart.class);
        // Each part goes through get, so missing entries are created. Non-finite anchors and
        // offsets fall back to that part's default, while scale and opacity fall back to 1.
        // Calling orientation(p) stores a concrete orientation.
        for(HudPart p:HudPart.values()){Placement v=get(p),d=defaults(p);if(v.mode==null)v.mode=Mode.CUSTOM;v.ax=finite(v.ax,0,1,d.ax);v.ay=finite(v.ay,0,1,d.ay);v.x=finite(v.x,-4000,4000,d.x);v.y=finite(v.y,-4000,4000,d.y);v.scale=(float)finite(v.scale,.5,2.5,1);v.rotation=(float)finite(v.rotation,0,360,0);v.opacity=(float)finite(v.opacity,0,1,1);orientation(p);}
        // The two channels calls rebuild null channel sets and strip null entries. serverLabel is
        // cut to 48 characters.
        panelOpacity=(float)finite(panelOpacity,0,1,.9);chatWidth=Math.clamp(chatWidth,180,600);chatLines=Math.clamp(chatLines,3,18);chatFadeSeconds=Math.clamp(chatFadeSeconds,3,120);secondaryChatWidth=Math.clamp(secondaryChatWidth,180,600);secondaryChatLines=Math.clamp(secondaryChatLines,3,18);if(secondaryFilter==null)secondaryFilter=ChatFilter.BOTH;if(serverLabel==null)serverLabel="{server}";if(serverLabel.length()>48)serverLabel=serverLabel.substring(0,48);if(crosshair==null)crosshair="PLUS";if(colorMotion==null)colorMotion=ColorMotion.GRADIENT;animationSpeed=(float)finite(animationSpeed,.1,4,1);channels(false);channels(true);
        if(partyPrefixes==null)partyPrefixes="";if(whisperPrefixes==null)whisperPrefixes="";if(hiddenEffects==null)hiddenEffects=new HashSet<>();
        if(boardSource==null)boardSource=BoardSource.SERVER;if(customBoardTitle==null)customBoardTitle="{server}";if(customBoardLines==null)customBoardLines=new ArrayList<>();
        // Nulls left by hand-edited JSON are removed or replaced here, so later code can iterate
        // customBoardLines and boardVariables without null checks.
        customBoardLines.removeIf(Objects::isNull);if(boardVariables==null)boardVariables=new LinkedHashMap<>();boardVariables.entrySet().removeIf(e->e.getKey()==null||e.getValue()==null);if(boardStyle==null)boardStyle=new BoardStyle();boardStyle.validate();for(BoardLine line:customBoardLines)if(line.name==null)line.name="Line";
        // Keeps each board line's panel within 0..2 and its scoreboard index within 1..15, and
        // gives null text fields an empty string.
        if(boardServerPanels==null)boardServerPanels=new LinkedHashMap<>();boardServerPanels.entrySet().removeIf(e->e.getKey()==null||e.getKey()<0||e.getValue()==null||e.getValue()<1||e.getValue()>2);boardHeaderPanel=Math.clamp(boardHeaderPanel,1,2);boardSplitAfter=Math.clamp(boardSplitAfter,0,10000);for(BoardLine line:customBoardLines){line.panel=Math.clamp(line.panel,0,2);if(line.horizontalFlow==null)line.horizontalFlow=BoardLine.Flow.AUTO;if(line.source==null)line.source=BoardLine.Source.TEXT;if(line.template==null)line.template="";if(line.match==null)line.match="";if(line.color==null)line.color="";line.index=Math.clamp(line.index,1,15);line.scale=(float)finite(line.scale,.25,4,1);}}
    /**
     * Any NaN or infinite value becomes fallback; finite values are clamped into [min, max].
     */
    private static double finite(double v,double min,double max,double fallback){return Double.isFinite(v)?Math.clamp(v,min,max):fallback;}
    /**
     * Runs BoardDesigner.invalidate() before saving and returns HudProfiles' result.
     */
    public boolean save(){BoardDesigner.invalidate();return HudProfiles.save(this);}
}
