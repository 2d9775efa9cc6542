/*
 * Holds a subject with its chapters and flattens them into one list of sub-chapters ordered by
 * number. getSubChapters walks each TPChapter and stamps the chapter's _id and ChapName onto its
 * sub-chapters. It then sorts the combined list by ScNo_AsNumber.
 */
package com.milevel.camuapp.core.models.teachingplan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TPSubject {
    public String _id, SubjId, SubNa;
    public List<TPChapter> Chapter;

    public List<TPChapter> getChapter() {
        return Chapter;
    }

    public List<TPSubChapter> getSubChapters(){
        List<TPSubChapter> subChapters = new ArrayList<>();
        // Chapter must be non-null here, or the loop throws. A chapter whose SubChapter list is
        // null or empty is skipped.
        for (int i=0;i<Chapter.size();i++){
            List<TPSubChapter> SubChapters = Chapter.get(i).getSubChapter();
            if (SubChapters != null && SubChapters.size() > 0){
                for (int x=0;x<SubChapters.size();x++){
                    // This writes into the chapter's own TPSubChapter objects, not copies, so the
                    // chapter id and name stay set on them after the call.
                    SubChapters.get(x).setChapId(Chapter.get(i)._id);
                    SubChapters.get(x).setChapName(Chapter.get(i).ChapName);
                }
                subChapters.addAll(SubChapters);
            }
        }

        // Collections.sort is stable, so sub-chapters with equal numbers keep chapter order. For
        // example, 1.2 from chapter A and 1.1 from chapter B come out as 1.1, then 1.2.
        Collections.sort(subChapters, new Comparator<TPSubChapter>() {
            @Override
            public int compare(TPSubChapter tpSubChapter, TPSubChapter t1) {
                return Float.compare(tpSubChapter.ScNo_AsNumber, t1.ScNo_AsNumber);
            }
        });
        return subChapters;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getSubbId() {
        return SubjId;
    }

    public void setChapter(List<TPChapter> chapter) {
        Chapter = chapter;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public class TPChapter {
        public String _id, ChapName;
        public List<TPSubChapter> SubChapter;

        public String getChapName() {
            return ChapName;
        }

        public List<TPSubChapter> getSubChapter() {
            return SubChapter;
        }

        public String get_id() {
            return _id;
        }

        public void setChapName(String chapName) {
            ChapName = chapName;
        }

        public void setSubChapter(List<TPSubChapter> subChapter) {
            SubChapter = subChapter;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
