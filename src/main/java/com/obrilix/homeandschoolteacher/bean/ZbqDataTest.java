/*
 * Builds sample data. Each call returns a new list of ten SubjectiveGroup objects whose names are
 * a fixed prefix plus their index, 0 through 9.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.mark.SubjectiveGroup;

import java.util.ArrayList;
import java.util.List;

public class ZbqDataTest {

    public static List<SubjectiveGroup> getSubjectiveGroup(){
        List<SubjectiveGroup> subjectiveGroupList = new ArrayList<>();
        for (int i=0;i<10;i++){
            // Only the name is set, so every other SubjectiveGroup field keeps its default.
            SubjectiveGroup subjectiveGroup = new SubjectiveGroup();
            subjectiveGroup.setName("题组名称"+i);
            subjectiveGroupList.add(subjectiveGroup);
        }
        return subjectiveGroupList;
    }
}
