/*
 * Builds the shared Layout that describes the ball's faces from JSON assets: light overlay alphas,
 * per-league header margins, the chosen face layout with its middle, right and left continents,
 * the face-to-content mapping and the per-style text formatting. initLayout stores the requested
 * layout and continent strings, then runs its steps in a fixed order: light, headers, layout
 * configuration, priority. getLayoutConfigurations fills the continents in one of three ways and
 * then hands off down a chain, getLayoutMapping (skipped for "7-5-3") into getContentMapping into
 * getContentStyles, where each step reads fields the step before set on layoutObj. Results live in
 * static fields (layoutObj, headerValues, textureLoadOrder), so other code can read them without
 * holding the loader.
 */
package com.evrovia.spon_onetouch.homeball.dto;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.JsonManager;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.homeball.textures.ContentStyle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayoutLoader {

    private static final String TAG = "layoutLoader";
    /**
     * Static, so every LayoutLoader writes into the same slot; each constructor call replaces it
     * with a fresh Layout, and anything that kept the old reference keeps reading the old one.
     */
    public static Layout layoutObj;
    Context context;
    /**
     * Face numbers in the order their textures should load. Static and only ever appended to here:
     * the constructor adds 0 and getContentMapping adds every face number it reads, so the list
     * grows across loaders and repeated loads.
     */
    public static List<Integer> textureLoadOrder = new ArrayList<>();
    /**
     * League key to header margins and font size, filled by getHeaderSetup; static and keyed by
     * league, so a later load overwrites entries with the same key but keeps keys it no longer
     * reads.
     */
    public static Map<String, HeaderVariables> headerValues = new HashMap<>();
    /**
     * Layout key used to look up layout_configurations.json; the "digit-digit-digit" form also
     * decides the branch taken in getLayoutConfigurations. Replaced by initLayout before any
     * lookup.
     */
    String indexLayout = "7-4-2";
    /**
     * Dash-separated continent names in middle, right, left order, used as the second-level key in
     * layout_configurations.json and split on "-" in the "7-5-3" branch.
     */
    String continents = "BUNDESLIGA-ZWEITELIGA-CHAMPLEAGUE";

    String priorityFlag = "";

    /**
     * Keeps the context for reading assets in getJsonFromAsset; the other loaders go through
     * JsonManager or SPONApplication instead.
     */
    public LayoutLoader(Context context) {
        this.context = context;

        layoutObj = new Layout();
        // Puts face 0 ahead of the faces that getContentMapping appends later; because the list is
        // static, every new loader appends another 0.
        textureLoadOrder.add(0);

    }


    /**
     * getter of the layoutObj
     */
    public Layout getLayoutObj() {
        // Returns the static layout, so this is the same object that every other loader instance
        // built or last replaced.
        return layoutObj;
    }

    /**
     * getter for the header values of a league
     */
    public static HeaderVariables getHeaderValForLeague(String league) {
        // A plain HashMap lookup: null comes back for a league that league_header_styles.json did
        // not list, or when getHeaderSetup has not run yet.
        return headerValues.get(league);
    }


    /**
     * Entry point for a full load. Both arguments must be set before the lookups because
     * getLayoutConfigurations reads the fields, not parameters.
     */
    public void initLayout(String indexLayout, String continents) {

        this.indexLayout = indexLayout;

        this.continents = continents;

        // Order matters only within the configuration step, which runs the mapping, content and
        // style loaders itself; light and header setup write independent fields and could run in
        // any position.
        getLightSetup();
        getHeaderSetup();
        getLayoutConfigurations();
        // Runs last and only touches the priority id, so it can override nothing the earlier steps
        // set.
        getPriorityFromJSON();


    }

    /***
     * sets the id of the first continent flagged as priority on the layout
     */
    private void getPriorityFromJSON() {

        DatabaseManager instance = DatabaseManager.INSTANCE;


        // Continents come from the database singleton, not from the layout JSON, so priority
        // follows stored data regardless of the chosen layout.
        Map<String, Continent> allContinents = instance.getHContinents();

        Iterator<Map.Entry<String, Continent>> it = allContinents.entrySet().iterator();
        // Stops at the first continent whose flag is set, so with several flagged the winner
        // depends on the map's iteration order; with none flagged the layout's priority is left as
        // it was.
        while (it.hasNext()) {
            Map.Entry<String, Continent> entry = it.next();

            Continent currContinent = entry.getValue();

            if (currContinent.getPriority() == true) {
                layoutObj.setPriority(currContinent.getId());
                break;
            }

        }

    }//end getPriorityFromJSON()


    /**
     * getter for the light setup
     */
    public void getLightSetup() {
        // Reads the four overlay and light values from light_rendering.json; on any load error it
        // prints a message and returns, leaving the layout's previous light values in place.
        JsonNode nodeLightRendering;

        //exception handling
        try {
            // open() throws IOException when the asset is missing or unreadable; the
            // NullPointerException branch covers a null result from the helper.
            nodeLightRendering = getJsonFromAsset("light_rendering.json");
        } catch (IOException e) {
            System.out.println("error loading light json...");
            return;
        } catch (NullPointerException e) {
            System.out.println("error no light json found...");
            return;
        }


        // path() never returns null: an absent key yields a missing node whose asDouble() is 0.0,
        // so a file without "global_light_destination" sets that value to 0.0 instead of failing.
        JsonNode non_active_faces_overlay = nodeLightRendering.path("non_active_faces_overlay");
        JsonNode non_content_faces_overlay = nodeLightRendering.path("non_content_faces_overlay");
        JsonNode inner_continent_non_active_overlay = nodeLightRendering.path("inner_continent_non_active_overlay");
        JsonNode global_light_destination = nodeLightRendering.path("global_light_destination");

        layoutObj.setAlphaNonActive(non_active_faces_overlay.asDouble());
        layoutObj.setAlphaNonContent(non_content_faces_overlay.asDouble());
        layoutObj.setAlphaContinentNonActive(inner_continent_non_active_overlay.asDouble());
        layoutObj.setGlobalLightDestination(global_light_destination.asDouble());


    }

    /**
     * getter for Header Setup
     */

    public void getHeaderSetup() {

        // Each child of "content-level-1" is one league. For example
        // {"X":{"title":{"margin":{"left":12,"top":4}},"font-size":18}} gives league "X" with
        // title margins 12 and 4, logo margins 0 and 0 (absent keys read as 0) and font size 18.
        JsonNode nodeHeaderSetup = JsonManager.INSTANCE.getJson("league_header_styles.json");

        Iterator<Map.Entry<String, JsonNode>> itrHeaderValues = nodeHeaderSetup.path("content-level-1").fields();

        while (itrHeaderValues.hasNext()) {

            Map.Entry<String, JsonNode> entry = itrHeaderValues.next();

            HeaderVariables headerVal = new HeaderVariables();

            headerVal.setLeague(entry.getKey());
            // Walks from the root again for each value rather than using entry.getValue(); the
            // result is the same child node, just looked up once per field.
            headerVal.setMarginLeftTitle(nodeHeaderSetup.path("content-level-1").path(entry.getKey()).path("title").path("margin").path("left").asInt());
            headerVal.setMarginTopTitle(nodeHeaderSetup.path("content-level-1").path(entry.getKey()).path("title").path("margin").path("top").asInt());
            headerVal.setMarginLeftLogo(nodeHeaderSetup.path("content-level-1").path(entry.getKey()).path("logo").path("margin").path("left").asInt());
            headerVal.setMarginTopLogo(nodeHeaderSetup.path("content-level-1").path(entry.getKey()).path("logo").path("margin").path("top").asInt());
            headerVal.setFontSize(nodeHeaderSetup.path("content-level-1").path(entry.getKey()).path("font-size").asInt());

            // Stored under the league key, so a duplicate league in the file would keep the values
            // of the last one read.
            headerValues.put(headerVal.getLeague(), headerVal);


        }

    }


    /******
     *
     * gets the matchday name
     * @param matchDay     The matchday id
     * @param competition   The competition whose id is looked up
     * @return              the name of the matchday, or an empty string on error
     *
     */
    public static String getMatchDayName(String matchDay, Continent competition) {
        // Stays the empty string whenever parsing fails or the path does not exist, so callers get
        // "" rather than null.
        String spiTagName = "";

        InputStream inputStream = null;
        try {
            // Uses the application-wide context and mapper, which is why this method can be static
            // and work without a LayoutLoader instance.
            inputStream = SPONApplication.getContext().getAssets().open("spieltag_mapping.json");

            InputStreamReader reader = new InputStreamReader(inputStream);
            JsonNode rootNode = SPONApplication.getMapper().readValue(reader, JsonNode.class);
            // Path is competition id, then "SPIELTAG", then the matchday id, then "headline": for
            // competition "C1" and matchDay "3" it reads rootNode.C1.SPIELTAG.3.headline, and
            // asText() on a missing node gives "".
            spiTagName = rootNode.path(competition.getCompetitionId()).path("SPIELTAG").path(matchDay).path("headline").asText();

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Every parse or IO error is printed and swallowed above, so the only ways to leave this
        // method abnormally are unchecked exceptions such as a null competition.
        return spiTagName;
    }

    /**
     * reads the given asset file and parses it as JSON
     */
    private JsonNode getJsonFromAsset(String JsonName) throws IOException, NullPointerException {

        // Uses the loader's own context; callers must construct the loader with a context that can
        // reach the app's assets.
        InputStream is = context.getAssets().open(JsonName);

        // The buffer size is taken from available() and filled with a single read, so the parsed
        // bytes are whatever that one read delivered.
        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        new String(buffer);

        ObjectMapper mapper = new ObjectMapper();


        // Jackson parses the raw bytes directly and detects the UTF encoding itself, so no String
        // conversion is needed for the result.
        return mapper.readTree(buffer);
    }

    /**
     * method to get the Configurations for the layout
     */
    public void getLayoutConfigurations() {

        // Reads the layout file through JsonManager; every lookup below uses path(), so missing
        // keys become missing nodes rather than nulls.
        JsonNode nodeLayoutConfiguration = JsonManager.INSTANCE.getJson("layout_configurations.json");

        JsonNode nodeDefault = nodeLayoutConfiguration.path("default");

        // The values read from "default" are replaced on the next two lines, so the fallback
        // branch further down uses "7-4-2" and the fixed three-continent string whatever the file
        // contains.
        layoutObj.setDefaultLayout(nodeDefault.path("layout").asText());
        layoutObj.setDefaultConti(nodeDefault.path("continents").asText());
        layoutObj.setDefaultLayout("7-4-2");
        layoutObj.setDefaultConti("BUNDESLIGA-ZWEITELIGA-CHAMPLEAGUE");

        // String concatenation turns a null field into the text "null", so a null argument to
        // initLayout looks up the key "null" and falls through instead of throwing here.
        JsonNode nodeindexLayout = nodeLayoutConfiguration.path("" + indexLayout);
        JsonNode nodeContinents = nodeindexLayout.path("" + continents);

       //läuft mit config dann etc.
        if(!nodeindexLayout.isMissingNode() && !nodeContinents.isMissingNode()){
            // An absent "mapping_layout" yields "", which getContentMapping treats as "use
            // layoutNew as the group key".
            layoutObj.setLayoutNew(nodeContinents.path("layout").asText());
            layoutObj.setMappingLayout(nodeContinents.path("mapping_layout").asText());

            JsonNode nodeContinentsContinents = nodeContinents.path("continents");

            layoutObj.setMiddle(nodeContinentsContinents.path("middle").asText());
            layoutObj.setRight(nodeContinentsContinents.path("right").asText());
            layoutObj.setLeft(nodeContinentsContinents.path("left").asText());


            // Rebuilds the continent key from the non-empty parts in middle, right, left order:
            // middle "A", right "", left "C" gives "A-C". With an empty middle the result starts
            // with a dash, e.g. "-B-C".
            String newContinents = "";

            if (!layoutObj.getMiddle().equals(""))
                newContinents += layoutObj.getMiddle();
            if (!layoutObj.getRight().equals(""))
                newContinents += "-" + layoutObj.getRight();
            if (!layoutObj.getLeft().equals(""))
                newContinents += "-" + layoutObj.getLeft();

            layoutObj.setContinentsNew(newContinents);

            // Each continent's size is read from the "continents" object under the continent's own
            // name; an empty name or absent key gives 0.
            layoutObj.setMiddleSize(nodeContinentsContinents.path(layoutObj.getMiddle()).asInt());
            layoutObj.setRightSize(nodeContinentsContinents.path(layoutObj.getRight()).asInt());
            layoutObj.setLeftSize(nodeContinentsContinents.path(layoutObj.getLeft()).asInt());
            //7 5 3 Layouts
        }else if (indexLayout.equals("7-5-3")){
            layoutObj.setLayoutNew("7-5-3");
            layoutObj.setContinentsNew(continents);

            // Tokens equal to the text "null" leave that side unset, so "A-null-C" sets middle and
            // left only.
            String[] splitContinents = continents.split("-");

                // With fewer than three tokens the array index exception ends assignment at the
                // first missing side; "A-B" sets middle and right and leaves left unchanged.
                try{
                    if(!splitContinents[0].equals("null")){
                        layoutObj.setMiddle(splitContinents[0]);
                    }
                    if(!splitContinents[1].equals("null")){
                        layoutObj.setRight(splitContinents[1]);
                    }
                    if(!splitContinents[2].equals("null")){
                        layoutObj.setLeft(splitContinents[2]);
                    }

                }catch (NullPointerException|ArrayIndexOutOfBoundsException e){}

            // The list lengths are 7, 5 and 3, matching the face counts the "7-5-3" key names for
            // middle, right and left.
            List<Integer> middleFaces    = new ArrayList<>();
            List<Integer> rightFaces     = new ArrayList<>();
            List<Integer> leftFaces      = new ArrayList<>();

            // HashMap keys are unique, so putting the same key again keeps only the last value
            // given for it.
            Map<String, Integer> singles = new HashMap<>();

            middleFaces.add(25);
            middleFaces.add(26);
            middleFaces.add(16);
            middleFaces.add(17);
            middleFaces.add(24);
            middleFaces.add(32);
            middleFaces.add(15);

            rightFaces.add(1);
            rightFaces.add(5);
            rightFaces.add(3);
            rightFaces.add(13);
            rightFaces.add(4);

            leftFaces.add(21);
            leftFaces.add(22);
            leftFaces.add(29);

            singles.put("ANDERE_INTERNATIONALE_LIGEN", 2);
            singles.put("DRITTELIGA", 6);
            singles.put("ITA", 10);
            singles.put("UEFACUP", 11);
            singles.put("SPA", 10);
            singles.put("ANDERE_NATIONALE_LIGEN", 14);
            singles.put("SPA", 19);
            singles.put("ENG", 28);
            singles.put("DFBPOKAL", 30);
            singles.put("NATIONALMANNSCHAFTEN", 30);
            singles.put("CHAMPLEAGUE", 31);

            // This branch sets no side sizes and no ads; those fields stay as the Layout had them
            // because getLayoutMapping is skipped for this layout.
            layoutObj.setMiddleFaces(middleFaces);
            layoutObj.setRightFaces(rightFaces);
            layoutObj.setLeftFaces(leftFaces);
            layoutObj.setSingles(singles);

            //default layout
        }else{
            // Falls back to the default layout; since the defaults are fixed above, this resolves
            // to the "7-4-2" entry.
            nodeindexLayout  = nodeLayoutConfiguration.path(layoutObj.getDefaultLayout());

            JsonNode nodeDefaultConti = nodeindexLayout.path(layoutObj.getDefaultConti());

            layoutObj.setLayoutNew(layoutObj.getDefaultLayout());
            layoutObj.setContinentsNew(layoutObj.getDefaultConti());

            String defaultLayout = layoutObj.getDefaultLayout();
            try{
                // Sizes are read from the single characters at positions 0, 2 and 4, so "7-4-2"
                // gives middle 7, right 4, left 2; each size must be one digit for this to hold.
                layoutObj.setMiddleSize(Integer.parseInt(defaultLayout.substring(0, 1)));
                layoutObj.setRightSize(Integer.parseInt(defaultLayout.substring(2, 3)));
                layoutObj.setLeftSize(Integer.parseInt(defaultLayout.substring(4, 5)));

            }catch (NumberFormatException e){
            }

            // This local shadows the continents field, so the field keeps the caller's value while
            // the default string is split here.
            String continents = layoutObj.getDefaultConti();
            // "BUNDESLIGA-ZWEITELIGA-CHAMPLEAGUE" splits into middle BUNDESLIGA, right ZWEITELIGA
            // and left CHAMPLEAGUE.
            String[] splitContinents = continents.split("-");

            try{
                if(!splitContinents[0].equals("null")){
                    layoutObj.setMiddle(splitContinents[0]);
                }
                if(!splitContinents[1].equals("null")){
                    layoutObj.setRight(splitContinents[1]);
                }
                if(!splitContinents[2].equals("null")){
                    layoutObj.setLeft(splitContinents[2]);
                }

            }catch (NullPointerException e){
            }
        }

        // Checks the requested layout string, not layoutNew, so a "7-5-3" request always skips the
        // layout mapping even though the branch above set the faces itself.
        if(!indexLayout.equals("7-5-3")) {
            getLayoutMapping();
        }else{
            getContentMapping();
        }

    }

    /**
     * Reads content types, background names, layout groups and per-size face details from
     * content_mapping.json, then loads styles; needs layoutNew or mappingLayout set on layoutObj
     * first.
     */
    public void getContentMapping() {

        JsonNode nodeContentMapping = JsonManager.INSTANCE.getJson("content_mapping.json");

        List<ContentType> contentTypesObj= new ArrayList<ContentType>();
        // Iterating path() over a missing or non-array node yields nothing, so an absent
        // "content-types" leaves an empty list rather than failing.
        for(JsonNode nodeContentType : nodeContentMapping.path("content-types")) {
            ContentType contenttype = new ContentType();
            contenttype.setId(nodeContentType.path("id").asInt());
            contenttype.setName(nodeContentType.path("name").asText());
            contenttype.setStyle(nodeContentType.path("style").asText());
            contenttype.setType(nodeContentType.path("type").asText());
            contentTypesObj.add(contenttype);
        }
        layoutObj.setContentTypes(contentTypesObj);

        // Flat map from background key to its text; nested objects would read as "" through
        // asText().
        Map<String, String> backgrounds = new HashMap<>();
        Iterator<Map.Entry<String, JsonNode>> itrMatchday = nodeContentMapping.path("backgrounds").fields();
        while (itrMatchday.hasNext()) {
            Map.Entry<String, JsonNode> entry = itrMatchday.next();
            backgrounds.put(entry.getKey(), entry.getValue().asText());
        }
        layoutObj.setBackgroundColour(backgrounds);

        JsonNode nodeLayouts = nodeContentMapping.path("layouts");
        List<String> layoutGroups= new ArrayList<String>();
        for(JsonNode nodeLayoutGroups : nodeLayouts.path("groups")) {
            layoutGroups.add(nodeLayoutGroups.asText());
        }
        layoutObj.setGroups(layoutGroups);

        JsonNode nodeSingleGroup;
        // A non-empty mapping layout takes precedence over the layout name, letting one layout
        // reuse another's group definitions.
        if(!layoutObj.getMappingLayout().equals("")) {
             nodeSingleGroup = nodeLayouts.path("" + layoutObj.getMappingLayout());
        }else{
             nodeSingleGroup = nodeLayouts.path("" + layoutObj.getLayoutNew());
        }

        List<String> sizes = new ArrayList<String>();
        List<SingleGroup> singleGroups = new ArrayList<SingleGroup>();
        List<ContentForWabe> contentTypeForWabeList = new ArrayList<ContentForWabe>();

        // Created once outside the size loop, so every SingleGroup receives this same list, which
        // by the end holds the faces of all sizes.
        List<Faces> faceObj = new ArrayList<Faces>();

        // Each entry in "sizes" is a key that names a sibling object under the same group node,
        // e.g. sizes ["big"] with group.big holding "face-numbers", "article" and so on.
        for(JsonNode nodeSingleGroupSizes : nodeSingleGroup.path("sizes")) {
            sizes.add(nodeSingleGroupSizes.asText());

            SingleGroup group = new SingleGroup();
            List<Integer> facesNumbers;
            List<Integer> articleNumbers;
            List<Integer> tableNumbers;
            List<Integer> galleryNumbers;

            facesNumbers = new ArrayList<Integer>();
            articleNumbers = new ArrayList<Integer>();
            tableNumbers = new ArrayList<Integer>();
            galleryNumbers = new ArrayList<Integer>();

            for(JsonNode nodeFaceNumbers : nodeSingleGroup.path(nodeSingleGroupSizes.asText()).path("face-numbers")) {
                facesNumbers.add(nodeFaceNumbers.asInt());
                // Face numbers also go into the static load order in file order: sizes
                // ["big","small"] with big [3,4] and small [9] append 3, 4, 9 after the existing
                // entries.
                textureLoadOrder.add(nodeFaceNumbers.asInt());
            }
            for(JsonNode nodeArticleNumbers : nodeSingleGroup.path(nodeSingleGroupSizes.asText()).path("article")) {
                articleNumbers.add(nodeArticleNumbers.asInt());
            }
            for(JsonNode nodeTableNumbers : nodeSingleGroup.path(nodeSingleGroupSizes.asText()).path("table")) {
                tableNumbers.add(nodeTableNumbers.asInt());

            }
            for(JsonNode nodeGalleryNumbers : nodeSingleGroup.path(nodeSingleGroupSizes.asText()).path("gallery")) {
                galleryNumbers.add(nodeGalleryNumbers.asInt());
            }

            // Each face object yields two records, a Faces entry and a ContentForWabe keyed by the
            // face number, built from the same parsed values.
            for(JsonNode nodeFaces : nodeSingleGroup.path(nodeSingleGroupSizes.asText()).path("faces")) {

                Faces singleFace = new Faces();
                ContentForWabe contentForWabe;

                List<Integer> contentTypes = new ArrayList<Integer>();
                List<Integer> relatedNumbers = new ArrayList<Integer>();
                List<String> competitions = new ArrayList<String>();

                singleFace.setNumber(nodeFaces.path("number").asInt());

                contentForWabe = new ContentForWabe(singleFace.getNumber());
                // content-types
                for(JsonNode node : nodeFaces.path("content-types")){
                    contentTypes.add(node.asInt());
                }
                // The same list instance is later given to the Faces object too, so changing one
                // record's content types changes the other's.
                contentForWabe.setContentTypes(contentTypes);

                // A missing "related-to-number" reads as 0 on both records.
                singleFace.setRelatedToNumber(nodeFaces.path("related-to-number").asInt());
                contentForWabe.setRelatedToNumber(nodeFaces.path("related-to-number").asInt());

                // related-numbers
                for(JsonNode node : nodeFaces.path("related-numbers")){
                    relatedNumbers.add(node.asInt());
                }
                contentForWabe.setRelatedToNumbers(relatedNumbers);

                // competitions
                for(JsonNode node : nodeFaces.path("competitions")){
                    // Competitions are stored only on the Faces record; ContentForWabe gets no
                    // competitions.
                    competitions.add(node.asText());
                }

                contentTypeForWabeList.add(contentForWabe);
                singleFace.setContentTypes(contentTypes);
                singleFace.setRelatedNumbers(relatedNumbers);
                singleFace.setCompetitions(competitions);
                faceObj.add(singleFace);
            }
            group.setFaceNumbers(facesNumbers);
            group.setArticle(articleNumbers);
            group.setGallery(galleryNumbers);
            group.setTable(tableNumbers);

            group.setFaces(faceObj);

            singleGroups.add(group);
        }
        // sizes and singleGroups are filled in lockstep, so index i of one matches index i of the
        // other.
        layoutObj.setSizesOfSingleGroups(sizes);
        layoutObj.setSingleGroups(singleGroups);
        layoutObj.setContentForWabe(contentTypeForWabeList);

        // Styles are looked up by the style name of each content type, so this call must follow
        // setContentTypes above.
        getContentStyles();
    }

    /**
     * method to get the Layout mapping
     */
    public void getLayoutMapping() {

        // Uses layoutNew from getLayoutConfigurations as the key into layout_mapping.json, so that
        // step must already have run.
        JsonNode nodeLayoutMapping = JsonManager.INSTANCE.getJson("layout_mapping.json");

        JsonNode nodeLayout = nodeLayoutMapping.path(layoutObj.getLayoutNew());

        List<Integer> middleFaces    = new ArrayList<>();
        List<Integer> rightFaces     = new ArrayList<>();
        List<Integer> leftFaces      = new ArrayList<>();
        List<Integer> ads            = new ArrayList<>();
        List<Integer> alternativeAds = new ArrayList<>();
        Map<String, Integer> singles = new HashMap<>();

        JsonNode nodeMiddle = nodeLayout.path("middle");
        JsonNode nodeRight = nodeLayout.path("right");
        JsonNode nodeLeft = nodeLayout.path("left");

        // Missing "middle", "right" or "left" objects give empty face lists, not errors.
        for(JsonNode nodeMiddleFaces : nodeMiddle.path("faces")) {
            middleFaces.add(nodeMiddleFaces.asInt());
        }

        layoutObj.setMiddleFaces(middleFaces);

        for(JsonNode nodeLeftFaces : nodeLeft.path("faces")) {
            leftFaces.add(nodeLeftFaces.asInt());
        }

        layoutObj.setLeftFaces(leftFaces);


        for(JsonNode nodeRightFaces : nodeRight.path("faces")) {
            rightFaces.add(nodeRightFaces.asInt());
        }
        layoutObj.setRightFaces(rightFaces);


        // Layout-wide ads; the continent-specific alternatives are read from league_groups further
        // down.
        for(JsonNode nodeAds : nodeLayout.path("ads")) {
            ads.add(nodeAds.asInt());
        }
        layoutObj.setAds(ads);



        // Keyed by the full continent string built earlier, e.g. "A-B-C" or "A-C" when a side was
        // empty.
        JsonNode nodeLeagueGroupsSingles = nodeLayout.path("league_groups").path(layoutObj.getContinentsNew());

        Iterator<Map.Entry<String, JsonNode>> itrMatchday = nodeLeagueGroupsSingles.path("singles").fields();
        while (itrMatchday.hasNext()) {
            Map.Entry<String, JsonNode> entry = itrMatchday.next();
            // Leagues already placed as a continent are left out of the singles: with middle "A"
            // and singles {A:1, D:5}, only D with face 5 is kept.
            if(!entry.getKey().equals(layoutObj.getMiddle()) && !entry.getKey().equals(layoutObj.getLeft()) && !entry.getKey().equals(layoutObj.getRight())) {
                singles.put(entry.getKey(), entry.getValue().asInt());

            }
        }

        layoutObj.setSingles(singles);

        for(JsonNode nodeAlternativeAds : nodeLeagueGroupsSingles.path("ads")) {
            alternativeAds.add(nodeAlternativeAds.asInt());
        }
        layoutObj.setAlternativeAds(alternativeAds);

        // A missing "priority_face" gives 0.
        layoutObj.setPriorityFace(nodeLeagueGroupsSingles.path("priority_face").asInt());

        // Continues the chain; content mapping and then styles load only after the side faces and
        // singles exist.
        getContentMapping();

    }


    /**
     * Builds a ContentStyle per style name from content_styles.json; it reads
     * layoutObj.getContentTypes(), so it must run after getContentMapping.
     */
    public void getContentStyles() {

        JsonNode nodeContentStyles = JsonManager.INSTANCE.getJson("content_styles.json");

        Map<String, String> backgroundColors = new HashMap<>();
        Map<String, String> backgroundColorValues = new HashMap<>();
        Map<String, ContentStyle> contentStyles = new HashMap<>();
        Iterator<Map.Entry<String, JsonNode>> itrBackgroundColors = nodeContentStyles.path("background_colors").fields();
        while (itrBackgroundColors.hasNext()) {
            Map.Entry<String, JsonNode> entry = itrBackgroundColors.next();
            // Values under "background_colors" go into backgroundColorValues and those under
            // "backgrounds" into backgroundColors, a crossing a caller must keep in mind when
            // reading either map.
            backgroundColorValues.put(entry.getKey(), entry.getValue().asText());
        }
        layoutObj.setBackgroundColorValues(backgroundColorValues);

        Iterator<Map.Entry<String, JsonNode>> itrBackgroundValues = nodeContentStyles.path("backgrounds").fields();
        while (itrBackgroundValues.hasNext()) {
            Map.Entry<String, JsonNode> entry = itrBackgroundValues.next();
            backgroundColors.put(entry.getKey(), entry.getValue().asText());
        }
        layoutObj.setBackgroundColors(backgroundColors);


        List<ContentType> allContentTypes = layoutObj.getContentTypes();
        //getting header values for each style
        for (int i = 0; i < allContentTypes.size(); i ++) {


            // Styles are top-level keys of the file; a style name that is not present yields a
            // missing node and a ContentStyle with all maps empty.
            JsonNode nodeContentStyle = nodeContentStyles.path(allContentTypes.get(i).getStyle());

            ContentStyle contentStyle = new ContentStyle();
            // Stores the style name, not the content type's name or id, as the style's content
            // type.
            contentStyle.setContentType(allContentTypes.get(i).getStyle());

            JsonNode nodeHeader = nodeContentStyle.path("header");

            JsonNode nodeHeaderAlignment = nodeHeader.path("alignment");

            // Each header subsection becomes a flat string map; a nested object reads as ""
            // through asText(), which is why "color" inside "font-styles" is read again as its own
            // map below.
            Map<String, String> headerAlignment = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHeaderAlignment = nodeHeader.path("alignment").fields();
            while (itrHeaderAlignment.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHeaderAlignment.next();
                headerAlignment.put(entry.getKey(), entry.getValue().asText());
            }

            contentStyle.setHeaderAlignment(headerAlignment);

            JsonNode nodeFontStyles = nodeHeader.path("font-styles");

            Map<String, String> fontStyles = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrFontStyles = nodeHeader.path("font-styles").fields();
            while (itrFontStyles.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrFontStyles.next();
                fontStyles.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeaderFontStyles(fontStyles);

            // For "font-styles": {"size":"14","color":{"default":"#fff"}} the font map holds size
            // "14" and color "", while this map holds default "#fff".
            JsonNode nodeFontStylesColor = nodeFontStyles.path("color");

            Map<String, String> fontStylesColor = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrFontStyleColor = nodeFontStyles.path("color").fields();
            while (itrFontStyleColor.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrFontStyleColor.next();
                fontStylesColor.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeaderFontStylesColor(fontStylesColor);

            JsonNode nodeHeaderMargin = nodeHeader.path("margin");

            Map<String, String> margin = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrMargin = nodeHeader.path("margin").fields();
            while (itrMargin.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrMargin.next();
                margin.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeaderMargin(margin);

            JsonNode nodeHeaderSize = nodeHeader.path("size");

            Map<String, String> size = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrSize = nodeHeader.path("size").fields();
            while (itrSize.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrSize.next();
                size.put(entry.getKey(), entry.getValue().asText());

            }
            contentStyle.setHeaderSize(size);
            /**************************************************************/


            //getting marginadjustments values for each style
            JsonNode nodeMarginAdjustments = nodeContentStyle.path("marginAdjustments");

            // Collects the keys of "marginAdjustments"; the nested walk below iterates the levels
            // beneath those keys.
            List<String> marginAdjustmentElements = new ArrayList<>();
            Iterator<Map.Entry<String, JsonNode>> itrMarginAdjustment = nodeContentStyle.path("marginAdjustments").fields();
            while (itrMarginAdjustment.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrMarginAdjustment.next();
                marginAdjustmentElements.add(entry.getKey());

            }

        //MAHE: marginAdjustmentHeaderElements
            List<String> MAHEElements = new ArrayList<>();
            int j = 0;
            for (int k = 0; k < marginAdjustmentElements.size(); k ++) {
                JsonNode nodeMarginAdjustmentsElements = nodeMarginAdjustments.path(marginAdjustmentElements.get(j));
                Iterator<Map.Entry<String, JsonNode>> itrMAHEE = nodeMarginAdjustmentsElements.fields();
                while (itrMAHEE.hasNext()) {
                    Map.Entry<String, JsonNode> entry = itrMAHEE.next();
                    MAHEElements.add(entry.getKey());

//              MAHEEE: marginAdjustmentHeaderElementHeadline, subheadline etc.
            List<String> MAHEEE = new ArrayList<>();
                    for (int l = 0; l < MAHEElements.size(); l++) {
                        JsonNode nodeMAHEEEHeadline = nodeMarginAdjustmentsElements.path(MAHEElements.get(j));
                        Iterator<Map.Entry<String, JsonNode>> itrMAHEEEH = nodeMAHEEEHeadline.fields();
                        while (itrMAHEEEH.hasNext()) {
                            Map.Entry<String, JsonNode> entry2 = itrMAHEEEH.next();
                            MAHEEE.add(entry2.getKey());

                            Map<String, String> MAHEEHElements = new HashMap<>();
                            JsonNode nodeMAHEEEHE = nodeMAHEEEHeadline.path(entry2.getKey());
                            Iterator<Map.Entry<String, JsonNode>> itrMAHEEHElements = nodeMAHEEEHeadline.path(entry2.getKey()).fields();
                            while (itrMAHEEHElements.hasNext()) {
                                Map.Entry<String, JsonNode> entry3 = itrMAHEEHElements.next();
                                MAHEEHElements.put(entry3.getKey(), entry.getValue().asText());

                                //MAHEEHEE: marginAdjustmentHeaderElementHeadlineElements etc.
                                Map<String, String> MAHEEHEE = new HashMap<>();
                                Iterator<Map.Entry<String, JsonNode>> itrMAHEEHEE = nodeMAHEEEHE.path(entry3.getKey()).fields();
                                while (itrMAHEEHEE.hasNext()) {
                                    Map.Entry<String, JsonNode> entry4 = itrMAHEEHEE.next();
                                    MAHEEHEE.put(entry4.getKey(), entry4.getValue().asText());
                                }
                            }
                        }

                    }

                }
            }


            /**************************************************************/

//getting headline values for each style
            JsonNode nodeHeadline = nodeContentStyle.path("headline");


            // Headline sections follow the same pattern as the header: each of color, font-styles,
            // margin, offset, padding and size becomes its own flat string map on the style.
            JsonNode nodeHeadlineColor = nodeHeadline.path("color");

            Map<String, String> headlineColor = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHC = nodeHeadline.path("color").fields();
            while (itrHC.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHC.next();
                headlineColor.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeadlineColor(headlineColor);

            JsonNode nodeHeadlineFontStyles = nodeHeadline.path("font-styles");

            Map<String, String> headlineFontStyles = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHFS = nodeHeadline.path("font-styles").fields();
            while (itrHFS.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHFS.next();
                headlineFontStyles.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeadlineFontStyles(headlineFontStyles);

            JsonNode nodeHeadlineMargin = nodeHeadline.path("margin");

            Map<String, String> headlineMargin = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHM = nodeHeadline.path("margin").fields();
            while (itrHM.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHM.next();
                headlineMargin.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeadlineMargin(headlineMargin);

            JsonNode nodeHeadlineOffset = nodeHeadline.path("offset");

            Map<String, String> headlineOffset = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHO = nodeHeadline.path("offset").fields();
            while (itrHO.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHO.next();
                headlineOffset.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeadlineOffset(headlineOffset);

            JsonNode nodeHeadlinePadding = nodeHeadline.path("padding");

            Map<String, String> headlinePadding = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHP = nodeHeadline.path("padding").fields();
            while (itrHP.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHP.next();
                headlinePadding.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeadlinePadding(headlinePadding);

            JsonNode nodeHeadlineSize = nodeHeadline.path("size");

            Map<String, String> headlineSize = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrHS = nodeHeadline.path("size").fields();
            while (itrHS.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrHS.next();
                headlineSize.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setHeadlineSize(headlineSize);

            /**************************************************************/

//getting date values for each style
            JsonNode nodeDate = nodeContentStyle.path("date");

            JsonNode nodeDateFontStyles = nodeDate.path("font-styles");

            JsonNode nodeDateMargin = nodeDate.path("margin");

            JsonNode nodeDateFontStylesTmp = nodeHeadline.path("font-styles");

            Map<String, String> dateFontStyles = new HashMap<>();
            // Date values are read from the "date" node itself, its own "font-styles" and
            // "margin".
            Iterator<Map.Entry<String, JsonNode>> itrDFS = nodeDate.path("font-styles").fields();
            while (itrDFS.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrDFS.next();
                dateFontStyles.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setDateFontStyles(dateFontStyles);

            JsonNode nodeDateMarginTmp = nodeHeadline.path("margin");

            Map<String, String> dateMargin = new HashMap<>();
            Iterator<Map.Entry<String, JsonNode>> itrDM = nodeDate.path("margin").fields();
            while (itrDM.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrDM.next();
                dateMargin.put(entry.getKey(), entry.getValue().asText());
            }
            contentStyle.setDateMargin(dateMargin);

            /**************************************************************/

            //getting image inline values for each style
            JsonNode nodeImageInline = nodeContentStyle.path("image_inline");

            // Each key under "image_inline" is collected, and the fields of its object are read
            // into a string map per key.
            List<String> imageInlineElements = new ArrayList<>();

            JsonNode inlineEElements = nodeContentStyle.path("image_inline");
            Iterator<Map.Entry<String, JsonNode>> itrImageInline = nodeContentStyle.path("image_inline").fields();
            while (itrImageInline.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrImageInline.next();
                imageInlineElements.add(entry.getKey());

                Map<String, String> imageInlineEElements = new HashMap<>();
                Iterator<Map.Entry<String, JsonNode>> itrMAHEEHEE = inlineEElements.path(entry.getKey()).fields();
                while (itrMAHEEHEE.hasNext()) {
                    Map.Entry<String, JsonNode> entry2 = itrMAHEEHEE.next();
                    imageInlineEElements.put(entry2.getKey(), entry2.getValue().asText());
                }


            }

            /**************************************************************/
            //getting image_inline_quad values for each style
            JsonNode nodeImageInlineQuad = nodeContentStyle.path("image_inline_quad");

            List<String> ImageInlineQuadElements = new ArrayList<>();

            JsonNode inlineQuadEElements = nodeContentStyle.path("image_inline_quad");
            Iterator<Map.Entry<String, JsonNode>> irtQuadIIE = nodeContentStyle.path("image_inline_quad").fields();
            while (irtQuadIIE.hasNext()) {
                Map.Entry<String, JsonNode> entry = irtQuadIIE.next();
                ImageInlineQuadElements.add(entry.getKey());

                Map<String, String> ImageInlineQuadEElements = new HashMap<>();
                Iterator<Map.Entry<String, JsonNode>> itrMAHEEHEE = inlineQuadEElements.path(entry.getKey()).fields();
                while (itrMAHEEHEE.hasNext()) {
                    Map.Entry<String, JsonNode> entry2 = itrMAHEEHEE.next();
                    ImageInlineQuadEElements.put(entry2.getKey(), entry2.getValue().asText());
                }

            }

            /**************************************************************/
//getting Teaser values for each style
            JsonNode nodeTeaser = nodeContentStyle.path("teaser");

            // teaser, text and topic are walked the same way: each first-level key is collected,
            // then that key's fields are read as strings; "merge_with", if present, is one of
            // those keys.
            JsonNode nodeTeaserMergeWith = nodeContentStyle.path("teaser").path("merge_with");

            List<String> teaserElements = new ArrayList<>();
            Iterator<Map.Entry<String, JsonNode>> itrTeaser = nodeTeaser.fields();
            while (itrTeaser.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrTeaser.next();
                teaserElements.add(entry.getKey());

                Map<String, String> teaserEElements = new HashMap<>();
                Iterator<Map.Entry<String, JsonNode>> itrTeaserElements = nodeTeaser.path(entry.getKey()).fields();
                while (itrTeaserElements.hasNext()) {
                    Map.Entry<String, JsonNode> entry2 = itrTeaserElements.next();
                    teaserEElements.put(entry2.getKey(), entry2.getValue().asText());
                }

            }

            /**************************************************************/
            //getting Text values for each style
            JsonNode nodetext = nodeContentStyle.path("text");

            JsonNode nodetextMergeWith = nodeContentStyle.path("text").path("merge_with");

            List<String> textElements = new ArrayList<>();
            Iterator<Map.Entry<String, JsonNode>> itrtext = nodetext.fields();
            while (itrtext.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrtext.next();
                textElements.add(entry.getKey());

                Map<String, String> textEElements = new HashMap<>();
                Iterator<Map.Entry<String, JsonNode>> itrtextElements = nodetext.path(entry.getKey()).fields();
                while (itrtextElements.hasNext()) {
                    Map.Entry<String, JsonNode> entry2 = itrtextElements.next();
                    textEElements.put(entry2.getKey(), entry2.getValue().asText());
                }

            }

            /**************************************************************/
            //getting topic values for each style
            JsonNode nodetopic = nodeContentStyle.path("topic");

            JsonNode nodetopicMergeWith = nodeContentStyle.path("topic").path("merge_with");

            List<String> topicElements = new ArrayList<>();
            Iterator<Map.Entry<String, JsonNode>> itrtopic = nodetopic.fields();
            while (itrtopic.hasNext()) {
                Map.Entry<String, JsonNode> entry = itrtopic.next();
                topicElements.add(entry.getKey());

                Map<String, String> topicEElements = new HashMap<>();
                Iterator<Map.Entry<String, JsonNode>> itrtopicElements = nodetopic.path(entry.getKey()).fields();
                while (itrtopicElements.hasNext()) {
                    Map.Entry<String, JsonNode> entry2 = itrtopicElements.next();
                    topicEElements.put(entry2.getKey(), entry2.getValue().asText());
                }

            }

            /**************************************************************/
            contentStyles.put(allContentTypes.get(i).getStyle(), contentStyle);

        }

        // Keyed by style name, so content types sharing a style end up as one entry, the one built
        // last.
        layoutObj.setContentStyles(contentStyles);
    }

    /**
     * Returns the static list itself rather than a copy, so callers see entries added by later
     * loads and any change they make affects every reader.
     */
    public static List<Integer> getTextureLoadOrder(){
        return textureLoadOrder;
    }

}//end class LayoutLoader
