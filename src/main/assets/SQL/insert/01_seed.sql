INSERT OR IGNORE INTO date_temp (start_time, end_time)
WITH RECURSIVE days(day) AS (
    SELECT '2010-01-01'
    UNION ALL SELECT date(day, '+1 day') FROM days WHERE day < '2050-12-31'
)
SELECT day || ' 00:00:00', day || ' 23:59:59' FROM days;

INSERT INTO sch_colours (id, light_color, deep_color, local_version_no)
SELECT c.id, c.light_color, c.deep_color, '0' FROM (
    SELECT 1 AS id, 'f4b6b6' AS light_color, 'd9534f' AS deep_color
    UNION ALL SELECT 2, 'f9d3a9', 'e8892f'
    UNION ALL SELECT 3, 'f3e7a1', 'c9a818'
    UNION ALL SELECT 4, 'bcd0f2', '5588dd'
    UNION ALL SELECT 5, 'c4e5c0', '4e9a47'
    UNION ALL SELECT 6, 'dacbee', '8660b8'
    UNION ALL SELECT 7, 'f5c4df', 'd0559a'
    UNION ALL SELECT 8, 'dcdcdc', '8a8a8a'
) c
WHERE NOT EXISTS (SELECT 1 FROM sch_colours);
