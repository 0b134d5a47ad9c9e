/*
 * Counts how often each keyword is searched, keeping one SearchRecord per keyword together with
 * the time of its latest search. Reads and deletes run on the calling thread.
 */
package com.galvivo.db.service;

import com.galvivo.db.SearchRecord;
import com.galvivo.db.SearchRecord_Table;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class SearchRecordService {

    public static void recordSearch(String keyword){
        SearchRecord oldRecord= SQLite.select().from(SearchRecord.class)
                .where(SearchRecord_Table.keyword.eq(keyword)).querySingle();
        int count=0;
        if(oldRecord!=null){
            count=count+oldRecord.getCount();
            // The old row is deleted and a new one is saved instead of updated, which carries the
            // count forward. For example, a keyword stored with count 2 is saved again with count
            // 3.
            oldRecord.delete();
        }
        count++;
        SearchRecord searchRecord=new SearchRecord();
        searchRecord.setCount(count);
        searchRecord.setUpdateTime(new Date());
        searchRecord.setKeyword(keyword);
        searchRecord.save();
    }

    public static List<SearchRecord> getAllRecords(){
        return  SQLite.select().from(SearchRecord.class)
                .orderBy(OrderBy.fromNameAlias(SearchRecord_Table.updateTime.getNameAlias()))
                .queryList();
    }

    public static void clearRecords(){
        // Removes every row in the table, not only the rows for one keyword.
        Delete.table(SearchRecord.class);
    }
}
