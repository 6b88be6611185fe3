package com.fenrivik.i3dspace.fragment.teststyle;

/**
 * 更换推荐达人，与SelectDarenFirstFragment相同的分页达人列表
 */
public class SelectDarenChangeFragment extends SelectDarenFirstFragment {
}
