CREATE TABLE IF NOT EXISTS schedule (
    schedule_no INTEGER PRIMARY KEY,
    sync_schedule_no INTEGER,
    koumuten_no INTEGER,
    koumuten_user_no_s INTEGER,
    koumuten_user_no INTEGER,
    kokyaku_no TEXT,
    kokyaku_name TEXT,
    business_type TEXT DEFAULT '0',
    title TEXT,
    memo TEXT,
    plans TEXT,
    outcome TEXT,
    comment TEXT,
    start_time TEXT,
    end_time TEXT,
    type TEXT DEFAULT '0',
    sch_colour_id INTEGER,
    schedule_no_moto INTEGER,
    alert_flg TEXT DEFAULT '0',
    alert_hour TEXT,
    update_flg TEXT,
    delete_flg TEXT DEFAULT '0',
    todo_flg TEXT,
    place TEXT,
    open_flg TEXT DEFAULT '1',
    todo_over_flg TEXT DEFAULT '0',
    yotei_over_flg TEXT,
    todo_time TEXT,
    priority INTEGER,
    create_time TEXT,
    modify_time TEXT,
    todo_over_time TEXT,
    file_name TEXT,
    local_sync_flag TEXT DEFAULT '0',
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT,
    repeat TEXT,
    repeat_week TEXT,
    repeat_month INTEGER,
    repeat_year INTEGER,
    koumuten_group_no INTEGER,
    sync_flg INTEGER,
    join_moto INTEGER,
    important TEXT,
    check_flg TEXT,
    mail_flg TEXT,
    ikou_moto_no INTEGER
);

CREATE TABLE IF NOT EXISTS sync_history (
    login_koumuten_user_no INTEGER,
    koumuten_user_no INTEGER,
    sync_name TEXT,
    remote_max_sync_datetime TEXT,
    remote_min_sync_datetime TEXT,
    delete_flg INTEGER DEFAULT 0,
    local_sync_datetime TEXT
);

CREATE TABLE IF NOT EXISTS sch_colours (
    id INTEGER,
    light_color TEXT,
    deep_color TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS komuten_sch_colours (
    id INTEGER,
    koumuten_no INTEGER,
    sch_colour_id INTEGER,
    text TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS komuten (
    koumuten_no INTEGER,
    name TEXT,
    in_date TEXT,
    up_date TEXT,
    basic_id TEXT,
    basic_pw TEXT,
    delete_flg TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS komuten_user (
    koumuten_user_no INTEGER,
    koumuten_no INTEGER,
    jun INTEGER,
    kengen TEXT,
    name TEXT,
    in_date TEXT,
    up_date TEXT,
    id TEXT,
    pw TEXT,
    non_delete_flg TEXT,
    delete_flg TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS komuten_group (
    koumuten_group_no INTEGER,
    koumuten_no INTEGER,
    name TEXT,
    jun INTEGER,
    kanri_no INTEGER,
    in_date TEXT,
    up_date TEXT,
    delete_flg TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS komuten_grouplist (
    koumuten_grouplist_no INTEGER,
    koumuten_group_no INTEGER,
    koumuten_user_no INTEGER,
    in_date TEXT,
    up_date TEXT,
    delete_flg TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS rule (
    rule_no INTEGER,
    koumuten_no INTEGER,
    title TEXT,
    in_date TEXT,
    up_date TEXT,
    delete_flg TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS holiday (
    date TEXT,
    name TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS schedule_share_user (
    schedule_share_no INTEGER,
    koumuten_user_no INTEGER,
    koumuten_user_no_c INTEGER,
    delete_flg TEXT DEFAULT '0',
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS kokyaku_kihon (
    kokyaku_no TEXT,
    koumuten_no INTEGER,
    koumuten_user_no INTEGER,
    name TEXT,
    kana TEXT,
    todohuken TEXT,
    in_date TEXT,
    up_date TEXT,
    update_user_no INTEGER,
    delete_flg TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS kokyaku_cur (
    koumuten_no INTEGER,
    koumuten_user_no INTEGER,
    kokyaku_no TEXT,
    in_date TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS kokyaku_group_history (
    koumuten_no INTEGER,
    koumuten_user_no INTEGER,
    kokyaku_no TEXT,
    orders INTEGER,
    in_date TEXT,
    local_version_no TEXT,
    local_sync_datetime TEXT,
    local_create_datetime TEXT,
    local_modify_datetime TEXT
);

CREATE TABLE IF NOT EXISTS date_temp (
    start_time TEXT PRIMARY KEY,
    end_time TEXT
);
