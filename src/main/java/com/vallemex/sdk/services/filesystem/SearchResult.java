/*
 * Decodes a search reply into two paged lists, files and folders. Each is a SearchedItemsList that
 * carries index, count and totalCount along with its SearchRecord entries. fromJSON reads the
 * "files" and "folders" objects; when one is absent, the matching list is empty and all three
 * numbers are 0. Each record is built through SearchRecord.Builder from a fixed set of keys, and
 * any key outside mandatoryFields is kept as an optional field on the record.
 */
package com.vallemex.sdk.services.filesystem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SearchResult
{
    /**
     * Keys that are not copied into optional fields. M_LAST_MODIFIED is read into lastModified but
     * is not in this set, so it is also kept as an optional field with its raw string value.
     */
    private static final Set<String> mandatoryFields = new HashSet<String>();

    static
    {
        mandatoryFields.add("M_NAME");
        mandatoryFields.add("M_NATIVE_ID");
        mandatoryFields.add("M_SOURCE");
        mandatoryFields.add("M_TYPE");
        mandatoryFields.add("M_IS_DIRECTORY");
    }

    /**
     * These defaults make the getters return empty lists rather than null when a SearchResult is
     * created directly.
     */
    private SearchedItemsList folders = new SearchedItemsList(0,0, 0);
    private SearchedItemsList files = new SearchedItemsList(0,0, 0);

    public SearchedItemsList getFolders()
    {
        return folders;
    }

    public SearchedItemsList getFiles()
    {
        return files;
    }

    void setFolders(SearchedItemsList folders)
    {
        this.folders = folders;
    }

    void setFiles(SearchedItemsList files)
    {
        this.files = files;
    }

    static SearchResult fromJSON(JSONObject jObj)
    {
        JSONObject fObj = (JSONObject) jObj.get("files");
        JSONObject dObj = (JSONObject) jObj.get("folders");

        SearchedItemsList fileList = new SearchedItemsList(0,0,0);
        if (fObj != null)
        {
            // Read through Number so either Long or Double is accepted, then truncated by
            // intValue. A missing key throws NullPointerException.
            int index = ((Number) fObj.get("index")).intValue();
            int count = ((Number) fObj.get("count")).intValue();
            int totalCount = ((Number) fObj.get("totalCount")).intValue();

            fileList = new SearchedItemsList(index, count, totalCount);

            // When "files" is present, "data" must be present too; a null array throws
            // NullPointerException in the loop.
            JSONArray data = (JSONArray) fObj.get("data");

            for (Object jFile : data)
            {
                SearchRecord file = SearchRecord.fromJSON((JSONObject) jFile);
                fileList.add(file);
            }
        }

        SearchedItemsList folderList = new SearchedItemsList(0,0,0);

        // Folders are decoded exactly like files, with the same required keys and the same
        // failures on missing values.
        if (dObj != null)
        {
            int index = ((Number) dObj.get("index")).intValue();
            int count = ((Number) dObj.get("count")).intValue();
            int totalCount = ((Number) dObj.get("totalCount")).intValue();

            folderList = new SearchedItemsList(index, count, totalCount);

            JSONArray data = (JSONArray) dObj.get("data");

            for (Object jFolder : data)
            {
                SearchRecord folder = SearchRecord.fromJSON((JSONObject) jFolder);
                folderList.add(folder);
            }
        }


        SearchResult searchResult = new SearchResult();
        searchResult.setFiles(fileList);
        searchResult.setFolders(folderList);

        return  searchResult;
    }

    /**
     * Extends ArrayList so callers iterate the records directly. index, count and totalCount are
     * the paging numbers reported in the reply and are kept apart from size(), which counts the
     * records actually decoded.
     */
    public static class SearchedItemsList extends ArrayList<SearchRecord>
    {
        private Integer index;
        private Integer count;
        private Integer totalCount;

        public int getIndex()
        {
            return index;
        }

        public int getCount()
        {
            return count;
        }

        public int getTotalCount()
        {
            return totalCount;
        }

        SearchedItemsList(Integer index, Integer count, Integer totalCount)
        {
            this.index = index;
            this.count = count;
            this.totalCount = totalCount;
        }
    }


    /**
     * The constructor is private, so records come only from the Builder or from fromJSON.
     */
    public static class SearchRecord
    {
        private Boolean dir;
        private Date lastModified;
        private String name;
        private String nativeId;
        private String source;
        private String type;

        private Map<String, Object> optionalFields = new HashMap<String, Object>(0);
        private Map<String, Object> fields = new HashMap<String, Object>(0);

        private SearchRecord()
        {
        }

        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }

        public String getSource()
        {
            return source;
        }

        public String getNativeId()
        {
            return nativeId;
        }

        public Date getLastModified()
        {
            return lastModified;
        }

        public boolean isDir()
        {
            return dir;
        }

        /**
         * Returns the HashMap's live key-set view, so removing names through it also removes those
         * optional fields from the record.
         */
        public Set<String> getOptionalFieldNames()
        {
            return optionalFields.keySet();
        }

        /**
         * Returns null both when the name is absent and when it was stored with a null value.
         */
        public Object getOptionalFiledValue(String fieldName)
        {
            return optionalFields.get(fieldName);
        }

        public void addOptionalField(String name, Object value)
        {
            optionalFields.put(name, value);
        }

        private static SearchRecord fromJSON(JSONObject jObj)
        {
            // M_LAST_MODIFIED arrives as a string of milliseconds since the epoch; for example,
            // "1500" becomes a Date 1500 ms after the epoch. A null or non-numeric string throws
            // NumberFormatException.
            Long lastModifiedTs = Long.valueOf((String)jObj.get("M_LAST_MODIFIED"));
            Date lastModified = new Date(lastModifiedTs);
            String name = (String) jObj.get("M_NAME");
            String nativeId = (String) jObj.get("M_NATIVE_ID");
            String source = (String) jObj.get("M_SOURCE");
            String type = (String) jObj.get("M_TYPE");
            // Boolean.valueOf is true only for "true", ignoring case. Any other value, including a
            // missing key, gives false, so the record is treated as a file instead of raising an
            // error.
            boolean isDir = Boolean.valueOf((String)jObj.get("M_IS_DIRECTORY"));


            // This path always sets lastModified and dir, so build can fail here only when M_NAME,
            // M_TYPE, M_SOURCE or M_NATIVE_ID is missing, which throws IllegalStateException.
            Builder builder = new Builder();

            SearchRecord sr = builder.
                    name(name).
                    nativeId(nativeId).
                    source(source).
                    lastModified(lastModified).
                    type(type).
                    isDir(isDir).
                    build();

            // Copies every key outside mandatoryFields with its raw JSON value. For example, a
            // record with the five mandatory keys plus M_LAST_MODIFIED and TAG ends up with two
            // optional fields: M_LAST_MODIFIED and TAG.
            for (Object keyO : jObj.keySet())
            {
                String key = (String) keyO;
                if (!mandatoryFields.contains(key))
                {
                    sr.addOptionalField(key, jObj.get(key));
                }
            }

            return sr;

        }

        /**
         * Writes straight into a single SearchRecord, so build returns that same object each time.
         * Setter calls made after build change a record that has already been handed out.
         */
        public static class Builder
        {
            private SearchRecord inst = new SearchRecord();

            public Builder name(String name)
            {
                inst.name = name;
                return this;
            }

            public Builder type(String type)
            {
                inst.type = type;
                return this;
            }

            public Builder source(String source)
            {
                inst.source = source;
                return this;
            }

            public Builder nativeId(String nativeId)
            {
                inst.nativeId = nativeId;
                return this;
            }

            public Builder lastModified(Date lastModified)
            {
                inst.lastModified = lastModified;
                return this;
            }

            public Builder isDir(boolean dir)
            {
                inst.dir = dir;
                return this;
            }

            /**
             * Fields are checked in the order below, and only the first missing one is reported.
             * dir is a Boolean, so it stays null until isDir is called.
             */
            public SearchRecord build() throws IllegalStateException
            {
                if (inst.name == null)
                {
                    throw new IllegalStateException("name field is not set");
                }

                if (inst.type == null)
                {
                    throw new IllegalStateException("type field is not set");
                }

                if (inst.source == null)
                {
                    throw new IllegalStateException("source field is not set");
                }

                if (inst.nativeId == null)
                {
                    throw new IllegalStateException("nativeId field is not set");
                }

                if (inst.lastModified == null)
                {
                    throw new IllegalStateException("lastModified field is not set");
                }

                if (inst.dir == null)
                {
                    throw new IllegalStateException("dir field is not set");
                }

                return inst;
            }
        }
    }
}
